/*
 * Gives each subclass a presenter from its own getPresenter(), attached from onCreate until
 * onDestroy. It also offers a spinner dialog that the user cannot cancel, shown while work runs.
 */
package com.solvivel.callflashlight.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;

import app.theme.mvp.HasPresenter;
import app.theme.mvp.Presenter;

/**
 * Base screen that lays out getLayoutId(), binds its presenter for the screen's lifetime, as
 * app.theme.mvp.MvpFragment does for fragments, then binds the views and fills them.
 */
public abstract class BaseActivity<V, P extends Presenter> extends FragmentActivity implements HasPresenter<P> {

    protected P presenter;
    private Dialog loading;

    protected abstract int getLayoutId();

    protected abstract void bindViews();

    protected abstract void initData(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content is set before bindViews so the views exist when they are looked up. The
        // presenter is attached before initData so filling the data can already use it.
        setContentView(getLayoutId());
        presenter = getPresenter();
        presenter.attachView(this);
        bindViews();
        initData(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    protected void showLoading() {
        // Each call creates a new dialog and keeps only the latest one, so hideLoading dismisses
        // only the most recently shown dialog.
        loading = new Dialog(this);
        loading.setContentView(new ProgressBar(this));
        loading.setCancelable(false);
        loading.show();
    }

    protected void hideLoading() {
        // The null check lets hideLoading run with no dialog showing, or run twice.
        if (loading != null) {
            loading.dismiss();
            loading = null;
        }
    }
}
