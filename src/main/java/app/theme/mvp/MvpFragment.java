/*
 * Base fragment that ties a presenter to the fragment lifecycle: it attaches itself as the view on
 * creation, detaches on destruction, and reports resume and pause to Analytics.
 */
package app.theme.mvp;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.util.Analytics;

public abstract class MvpFragment<V, P extends Presenter> extends Fragment implements HasPresenter<P> {

    protected P presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getPresenter must not return null, because isViewAttached is called on the result
        // directly. A presenter already attached elsewhere keeps its current view.
        presenter = getPresenter();
        if (!presenter.isViewAttached()) {
            presenter.attachView(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null && presenter.isViewAttached()) {
            presenter.detachView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        Analytics.onPause(getActivity());
    }
}
