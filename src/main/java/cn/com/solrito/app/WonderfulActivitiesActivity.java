/*
 * Lists promotional banners in a pull-to-refresh XRecyclerView. The list starts from the banner
 * cache in ConfigManager and is refreshed from the network through fetchBanners. Tapping a banner
 * marks it in preferences, logs an analytics event and opens BannerDetailActivity. Returning from
 * that activity fetches the banners again. An EmptyLayout acts as a retry control that checks
 * connectivity before refreshing. Load-more is disabled, so onLoadMore only completes after a
 * short delay.
 */
package cn.com.solrito.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.com.solrito.app.adapter.BannerAdapter;
import cn.com.solrito.app.api.ConfigManager;
import cn.com.solrito.app.base.BaseActivity;
import cn.com.solrito.app.bean.httpResponse.Banner;
import cn.com.solrito.app.net.Analytics;
import cn.com.solrito.app.net.CommonUtils;
import cn.com.solrito.app.net.PreferenceUtils;
import cn.com.solrito.common.callback.BaseCallback;
import cn.com.solrito.common.util.DialogHelper;
import cn.com.solrito.common.util.NetworkUtils;
import cn.com.solrito.common.view.EmptyLayout;
import cn.com.solrito.common.view.xrecyclerview.XRecyclerView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class WonderfulActivitiesActivity extends BaseActivity implements View.OnClickListener, XRecyclerView.LoadingListener {
    private XRecyclerView recyclerView;
    private BannerAdapter adapter;
    private EmptyLayout emptyLayout;
    /**
     * The adapter holds this same list object. loadBanners clears and refills it in place so the
     * existing adapter sees the change.
     */
    private ArrayList<Banner> bannerList = new ArrayList<>();

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_wonderful_activites);
        titleBar.setTitle(R.string.main_more_activity);
        recyclerView = (XRecyclerView) findViewById(R.id.recyler_view);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoaddingMoreProgressStyle(4);
        recyclerView.setLoadingListener(this);
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
        emptyLayout = (EmptyLayout) findViewById(R.id.error_layout);
        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // When offline, the layout switches to error type 2 and returns to type 1 after
                // 300 ms. When online, it switches to type 2 after 300 ms and starts a refresh,
                // which calls onRefresh.
                if (!NetworkUtils.isNetworkAvailable(WonderfulActivitiesActivity.this)) {
                    emptyLayout.setErrorType(2);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            emptyLayout.setErrorType(1);
                        }
                    }, 300);
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            emptyLayout.setErrorType(2);
                            recyclerView.refresh();
                        }
                    }, 300);
                }
            }
        });

        // initData later replaces both the list and this adapter. The click listener reads the
        // adapter field at click time, so it always uses the current adapter.
        adapter = new BannerAdapter(this, bannerList);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnItemClickListener(new XRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position, long id) {
                Intent intent = new Intent(WonderfulActivitiesActivity.this, BannerDetailActivity.class);
                Banner banner = (Banner) adapter.getItem(position);
                // The flag key joins the fixed prefix and the banner guid; a guid of g1 gives
                // "WONDERFULL_ACTIVITYg1".
                PreferenceUtils.putBoolean(WonderfulActivitiesActivity.this, "WONDERFULL_ACTIVITY" + banner.guid, true);
                intent.putExtra("url", banner.hrefUrl);
                intent.putExtra("title", banner.title);
                startActivityForResult(intent, 0);
                // The position is 0-based but the event suffix is 1-based, so the third item logs
                // wonderful_strategy_click_3.
                Analytics.onEvent(WonderfulActivitiesActivity.this, "wonderful_strategy_click_" + (position + 1));
            }

        });

    }

    private void loadBanners() {
        ConfigManager.getInstance().fetchBanners(new BaseCallback<ArrayList<Banner>>() {
            @Override
            public void onResult(ArrayList<Banner> result) {
                // The list is cleared and refilled rather than reassigned, so the adapter built
                // over it stays valid.
                bannerList.clear();
                bannerList.addAll(result);
                adapter.notifyDataSetChanged();
                recyclerView.refreshComplete();
            }

            @Override
            public void onError(String message) {
                // refreshComplete is called on both the success and error paths, so the refresh
                // indicator always stops.
                recyclerView.refreshComplete();
                DialogHelper.showToast(WonderfulActivitiesActivity.this, message);
            }


        });
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        // The adapter is rebuilt over the list object returned by the cache, and later fetches
        // clear and refill that same object.
        bannerList = ConfigManager.getInstance().getDataCache().getBanners();
        adapter = new BannerAdapter(this, bannerList);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any return from a started activity, whatever the request or result code, triggers a new
        // fetch.
        loadBanners();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // The double-click guard returns early; no other click handling follows.
        if (CommonUtils.isDoubleClick()) {
            return;
        }
    }


    @Override
    public void onRefresh() {
        loadBanners();
    }

    @Override
    public void onLoadMore() {
        // Load-more is disabled in initViews, so this only reports completion after 300 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerView.loadMoreComplete(true);
            }
        }, 300);
    }

}
