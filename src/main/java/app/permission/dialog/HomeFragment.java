/*
 * Shows call-flash themes in a two-column grid with pull-to-refresh and load-more, and opens a
 * theme's intent when one is tapped. onActivityCreated calls initViews, which wires the refresh
 * layout, grid spacing and toolbar button to views found in the host activity, so the activity
 * layout must hold them by then. The presenter passes a list to onThemesLoaded: the first call
 * builds and attaches the adapter, and later calls only notify it. A theme tap starts the theme's
 * intent and, when the network is up, logs and requests an ad through requestAds.
 */
package app.permission.dialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.theme.mvp.MainPresenter;
import app.theme.mvp.MvpFragment;
import app.theme.mvp.ThemeListModel;
import app.theme.mvp.ThemeListView;
import app.ui.ThemeRecyclerAdapter;

import com.caller.screen.themes.callflash.color.call.phone.R;
import com.solvivel.callflashlight.ad.AdManager;
import com.solvivel.callflashlight.application.BaseApplication;
import com.solvivel.callflashlight.utils.AdUtils;
import com.solvivel.callflashlight.utils.NetworkUtils;
import com.solvivel.callflashlight.utils.PrefUtils;
import com.solvivel.callflashlight.utils.ScreenUtils;
import com.solvivel.callflashlight.utils.UserUtils;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import app.util.NavBarUtils;

import java.util.List;

public class HomeFragment extends MvpFragment<HomeFragment, MainPresenter> implements ThemeListView {
    public static String tag;
    public static boolean isFirst=true;

    /**
     * Pull-to-refresh layout
     */
    private RefreshLayout refreshLayout;
    /**
     * Set to true when a load-more gesture starts; nothing in this class sets it back to false.
     */
    private boolean loadingMore;

    /**
     * recyclerView
     */
    private RecyclerView recyclerView;

    private ThemeRecyclerAdapter adapter;


    /**
     * The last intent handed over by a theme click, and whether the network was available at that
     * moment; handleIntent uses the flag to decide whether to request an ad.
     */
    private Intent pendingIntent;
    private boolean pendingLaunch=false;
    private View moreAppButton;


    public HomeFragment() {

    }
    private void initViews() {
        final boolean isRequest = Boolean.valueOf(PrefUtils.getString("isRequest"));

        // Views are looked up on the activity, not on this fragment's inflated view, so they must
        // be reachable from the activity's view tree when this runs.
        refreshLayout = getActivity().findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh and load-more both go through refreshData, which only closes the
                // spinners after a delay, and each also asks AdManager to preload ads.
                HomeFragment.this.refreshData();
                AdManager.getInstance(getActivity()).preloadAds(getActivity(), false);
            }
        });
        // Lets load-more fire even when the grid does not fill the screen, for example when only
        // two themes are shown.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(true);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                HomeFragment.this.refreshData();
                loadingMore = true;
                AdManager.getInstance(getActivity()).preloadAds(getActivity(), false);

            }
        });

        recyclerView = getActivity().findViewById(R.id.recyclerView);

        // Two columns: an item at an even adapter position sits in the left column, and one at an
        // odd position sits in the right.
        final GridLayoutManager layout = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layout);

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            // Item offsets: outer spacing on the first row, the last row and the outer columns
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int space = ScreenUtils.dpToPx(BaseApplication.getContext(), 5);
                int defaultOffset = ScreenUtils.dpToPx(BaseApplication.getContext(), 0) / 2;
                outRect.set(defaultOffset, defaultOffset, defaultOffset, defaultOffset);
                // Positions 0 and 1 make up the first row, so only they get top space.
                if (parent.getChildAdapterPosition(view) == 0 || parent.getChildAdapterPosition(view) == 1) {
                    outRect.top = space;
                }
                // Picks the last row: the final item always, and with an even count the item
                // before it as well. With 6 items, positions 4 and 5 get bottom space; with 5
                // items only position 4 does, because position 3 shares its row with position 2.
                if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1 || (parent.getAdapter().getItemCount() % 2 == 0 && parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 2)) {
                    outRect.bottom = space;
                }
                // Left-column items get space on their left edge and right-column items on their
                // right, so the 5 dp space is added only at the outer sides.
                if (parent.getChildAdapterPosition(view) % 2 == 0) {
                    outRect.left = space;
                } else {
                    outRect.right = space;
                }
            }

            @Override
            public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(canvas, parent, state);

            }
        });

        // The default of true makes a missing key count as the first request; once false is
        // stored, this branch does not run again.
        if (PrefUtils.getBoolean("firstRequest", true)) {
            PrefUtils.putBoolean("firstRequest", false);
        }
        moreAppButton = getActivity().findViewById(R.id.toolbar_moreapp);
        moreAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMarket();
            }
        });

        presenter.restoreSettings(getContext());
    }


    private void handleIntent(Intent intent,Boolean launch) {
        // A null intent returns before startActivity and before any ad request.
        if (intent == null) return;
        // The ad is requested only after startActivity returns, so if startActivity throws, no ad
        // request is made.
        startActivity(intent);
        if (launch)
            requestAds();
    }

    /**
     * 刷新
     */
    private void refreshData() {

        Log.i("lucanet","HomeFragment refreshJson");


        // The background thread waits 500 ms and then closes both the refresh and the load-more
        // spinners; the finally block runs even if the sleep is interrupted. No data is fetched
        // here.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
            }
        }).start();
    }

    private void requestAds() {
        String key;
        // New users get their own key, and the same key is used both to log the event and to
        // request the ad.
        if (UserUtils.isNewUser())
            key = "click_ad_newuser_request";
        else
            key = "click_ad_request";
        AdManager.getInstance(BaseApplication.getContext()).trackEvent(key);
        AdManager.getInstance(BaseApplication.getContext()).requestAd(key);
    }


    @Override
    public MainPresenter getPresenter() {
        // Builds a fresh presenter wired to a new ThemeListModel on each call.
        return new MainPresenter(new ThemeListModel());
    }

    public void openMarket() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK lets the market activity start in a task of its own.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("market://search?q=pub:" + "Sample Apps"));
            getActivity().startActivity(intent);

        } catch (ActivityNotFoundException anfe) {

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    // Sets up the views once the host activity exists
    @Override
    public void onActivityCreated(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after super so the activity's views exist; AdUtils.init follows once the views are
        // wired.
        initViews();
        AdUtils.init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with a null parent, so the container's layout params are not applied to the
        // root view.
        return inflater.inflate(R.layout.fragment_home, null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With the adapter dropped, the next onThemesLoaded builds a new adapter and attaches it
        // instead of only notifying the old one.
        if (adapter != null)
            adapter = null;
    }



    // theme loaded
    @Override
    public void onThemesLoaded(List list) {


            if(list!=null)
              Log.i("lucanet","HomeFragment setAdapter(List list):"+list.size());

        // An existing adapter is only notified; the new list is not passed to it.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            adapter = new ThemeRecyclerAdapter(getActivity(), list);
            // If recyclerView is still null, the adapter is kept but never attached, and later
            // calls only notify it.
            if (recyclerView != null) {
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        }

        // The click listener is set again on every load, replacing the previous one.
        adapter.setOnThemeClickListener(new ThemeRecyclerAdapter.OnThemeClickListener() {
            @Override
            public void startThemeIntent(Context context, Intent intent) {


                pendingIntent = intent;
                // Network availability is checked at click time, and handleIntent then requests an
                // ad only when it was available.
                pendingLaunch=NetworkUtils.isNetworkAvailable(context);

                handleIntent(pendingIntent,pendingLaunch);
            }
        });
    }
    @Override
    public void onResume() {


        super.onResume();
        if (recyclerView != null&&recyclerView.getAdapter()!=null) {
            recyclerView.getAdapter().notifyDataSetChanged();

        }
        if (NavBarUtils.hasNavigationBar(getActivity())) {
            NavBarUtils.hideWindowNavigation(getActivity().getWindow());
        }
        Log.i("lucanet","onResume MainPresenter initRecycle");
        // Each resume asks the presenter to set up the list again after the visible items are
        // redrawn.
        presenter.initRecycle(getActivity());
    }


    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
                 // Dispatches on arg1: 0 re-runs initRecycle while the activity is alive, 1 and 2
                 // both show the same network-error toast while the fragment is added, and any
                 // other value does nothing.
                 switch (msg.arg1){
                     case 0:
                         if (getActivity()!=null&&!getActivity().isFinishing()){
                             //refresh
                             presenter.initRecycle(getActivity());

                         }



                         break;
                     case 1:
                         if(HomeFragment.this!=null&&HomeFragment.this.isAdded()){
                             Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
                         }
                         break;
                     case 2:
                         if(HomeFragment.this!=null&&HomeFragment.this.isAdded()){
                             Toast.makeText(getActivity(),R.string.network_error, Toast.LENGTH_SHORT).show();
                         }
                         break;
                 }
        }
    };

}
