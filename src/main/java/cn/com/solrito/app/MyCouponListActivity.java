/*
 * Lists the user's coupons in a paged pull-to-refresh list, with a header that shows how many
 * coupons there are and their total benefit. onRefresh and onLoadMore, the list's loading
 * callbacks, both go through loadCoupons, which replaces the list on a refresh and appends to it
 * on a load-more. After a refresh that returns items, loadCoupons calls loadCouponCount to fill
 * the header. pageIndex and hasNextPage carry the paging state between calls. Tapping an item
 * opens its details for a result and an OK result reloads the list; an EventUseCoupon posted on
 * EventBus closes the screen.
 */
package cn.com.solrito.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.solrito.app.adapter.CouponAdapter;
import cn.com.solrito.app.api.ActivityApi;
import cn.com.solrito.app.base.BaseActivity;
import cn.com.solrito.app.bean.CouponResponse;
import cn.com.solrito.app.bean.events.EventUseCoupon;
import cn.com.solrito.app.bean.httpResponse.CouponCountInfoResponse;
import cn.com.solrito.app.bean.httpResponse.GetRedPacketListResponse;
import cn.com.solrito.app.net.CommonUtils;
import cn.com.solrito.common.callback.BaseCallback;
import cn.com.solrito.common.util.DialogHelper;
import cn.com.solrito.common.util.NetworkUtils;
import cn.com.solrito.common.util.NumberFormatter;
import cn.com.solrito.common.view.EmptyLayout;
import cn.com.solrito.common.view.xrecyclerview.XRecyclerView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description: 优惠券列表<br/>
 */
public class MyCouponListActivity extends BaseActivity implements
        View.OnClickListener, XRecyclerView.LoadingListener {

    private XRecyclerView recyclerView;
    private EmptyLayout emptyLayout;
    /**
     * Built around couponList in initData; refresh results reach it through setData and load-more
     * results through addData.
     */
    private CouponAdapter couponAdapter;

    /**
     * 显示礼券数量和奖励总额的提示布局
     */
    private RelativeLayout hintLayout;
    private TextView countView;//显示'你有多少张礼券'的textview
    private TextView amountView;//显示'获得奖励'的textview

    /**
     * 数据源list
     */
    private ArrayList<CouponResponse> couponList;

    /**
     * Overwritten by the server's value after each successful load; a load-more requests the page
     * after it.
     */
    private int pageIndex;
    /**
     * loadCoupons advances the page only while this is true; it is also passed to the list as its
     * has-more flag.
     */
    private boolean hasNextPage;

    @Override
    protected void initViews() {
        //注册EventBus
        EventBus.getDefault().register(this);

        // The EventBus registration just above is paired with the unregister call in onDestroy.
        setContentView(R.layout.cardvolum_layout);

        //优惠券数量
        countView = (TextView) findViewById(R.id.cardnumber);

        //优惠券金额
        amountView = (TextView) findViewById(R.id.totalAmount);

        hintLayout = (RelativeLayout) findViewById(R.id.hint_layout);

        //列表
        recyclerView = (XRecyclerView) findViewById(R.id.recyler_view);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoaddingMoreProgressStyle(4);
        // onRefresh and onLoadMore below are the callbacks registered here.
        recyclerView.setLoadingListener(this);

        titleBar.setTitle("我的礼劵");
        titleBar.setActionTextColor(getResources().getColor(R.color.tc1));
        emptyLayout = (EmptyLayout) findViewById(R.id.error_layout);
        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Without a network the error type is changed and then changed back 200 ms later,
                // with no reload; with a network the type is changed and the list is refreshed.
                if (!NetworkUtils.isNetworkAvailable(MyCouponListActivity.this)) {
                    emptyLayout.setErrorType(2);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            emptyLayout.setErrorType(1);
                        }
                    }, 200);
                } else {
                    emptyLayout.setErrorType(2);
                    recyclerView.refresh();
                }
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A saved list is reused, so the adapter starts with the items held before the restart;
        // otherwise it starts empty.
        if (savedInstanceState != null) {
            couponList = (ArrayList<CouponResponse>) savedInstanceState.getSerializable("DATA_TAG");
        } else {
            couponList = new ArrayList<>();
        }

        couponAdapter = new CouponAdapter(this, couponList);
        recyclerView.setAdapter(couponAdapter);

        recyclerView.setOnItemClickListener(new XRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position, long id) {
                if (CommonUtils.isDoubleClick()) return;

                Intent intent = new Intent(MyCouponListActivity.this,
                        CouponDetailsActivity.class);
                Bundle bundle = new Bundle();
                // The item is taken from couponList at the given position and opened with request
                // code 1000; onActivityResult reloads on RESULT_OK without checking that code.
                bundle.putSerializable("cardVolume", couponList.get(position));
                intent.putExtras(bundle);
                startActivityForResult(intent, 1000);
            }
        });

        recyclerView.refresh();
    }

    /**
     * 当屏幕旋转和系统回收的时候，在销毁之前保存当前的礼券列表。
     *
     * @param outState
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Same key as read in initData and onRestoreInstanceState; the CouponResponse items must
        // be serializable for the saved list to be stored.
        outState.putSerializable("DATA_TAG", couponList);
        super.onSaveInstanceState(outState);
    }

    /**
     * 当屏幕旋转和系统回收的时候恢复当前的礼券列表。
     *
     * @param savedInstanceState
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            couponList = (ArrayList<CouponResponse>) savedInstanceState.getSerializable("DATA_TAG");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventUseCoupon event) {
        // The annotation delivers this on the main thread; any EventUseCoupon closes the list.
        finish();
    }

    @Override
    public void onDestroy() {
        //EventBus注销订阅者
        EventBus.getDefault().unregister(this);
        // Unregistering here means the subscriber stops receiving events once the screen is
        // destroyed.
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // Type 1 is a refresh: it requests page 0 and replaces the whole list.
        loadCoupons(1);
    }

    @Override
    public void onLoadMore() {
        // Type 2 is a load-more: it requests the next page and appends it.
        loadCoupons(2);
    }

    /**
     * load红包list
     * dataLoadType 数据加载类型
     */
    private void loadCoupons(final int dataLoadType) {
        final int previousPageIndex = pageIndex;
        // For example, pageIndex 3 with hasNextPage true requests page 4; every other case,
        // including a load-more while hasNextPage is false, requests page 0.
        if (2 == dataLoadType && hasNextPage) {
            pageIndex++;
        } else {
            pageIndex = 0;
        }
        ActivityApi.getInstance().getRedPacketList(pageIndex, 1, new BaseCallback<GetRedPacketListResponse>() {
            @Override
            public void onResult(GetRedPacketListResponse data) {
                // The server's page index and has-more flag replace the local ones, so the next
                // load-more builds on what was actually returned.
                pageIndex = data.pageIndex;
                hasNextPage = data.hasNextPage;
                // Type 0 is handled like a refresh, although this class only ever passes 1 or 2.
                if (0 == dataLoadType || 1 == dataLoadType) {
                    couponList.clear();
                    //若返回空数据 显示提示框
                    if (data.items == null || data.items.size() == 0) {
                        // An empty result hides the header too; after a non-empty result the
                        // header keeps its current visibility until loadCouponCount shows it.
                        emptyLayout.setVisibility(View.VISIBLE);
                        hintLayout.setVisibility(View.GONE);
                        emptyLayout.setErrorType(7);
                    } else {
                        emptyLayout.setVisibility(View.GONE);
                        emptyLayout.setErrorType(4);
                    }
                    if (data.items != null) {
                        couponList.addAll(data.items);
                        // couponList is the same list the adapter was built with, and it has just
                        // been refilled.
                        couponAdapter.setData(couponList);
                        //下拉刷新后, 才需要调用这个接口获取优惠券信息
                        loadCouponCount();
                    }
                    // The refresh is ended whether or not any items arrived.
                    recyclerView.refreshComplete();
                } else {
                    if (data.items != null) {
                        // Appended items go to the adapter only; couponList itself is not changed
                        // on this path.
                        couponAdapter.addData(data.items);
                    }
                }
                // Runs after both refresh and load-more, so the list footer matches the latest
                // server flag.
                recyclerView.setHasMore(hasNextPage);
            }

            @Override
            public void onError(String message) {
                // Only a refresh has a spinner that must be closed; a failed load-more restores the
                // page index, ends the footer and shows the toast.
                if (0 == dataLoadType || 1 == dataLoadType) {
                    recyclerView.refreshComplete();
                } else {
                    pageIndex = previousPageIndex;
                    recyclerView.setHasMore(hasNextPage);
                }
                DialogHelper.showToast(MyCouponListActivity.this, message);
            }
        });
    }

    /**
     * 获取优惠券数量和总金额，显示在顶部
     */
    public void loadCouponCount() {
        // Runs separately from the list request; on error it only shows a toast, and the header
        // keeps its previous visibility.
        ActivityApi.getInstance().getCouponCountInfo(new BaseCallback<CouponCountInfoResponse>() {
            @Override
            public void onResult(CouponCountInfoResponse data) {
                countView.setText("你有" + data.totalCouponCount + "张礼券");
                amountView.setText("获得奖励：" + NumberFormatter.formatFen(data.totalCouponBenefit) + "元");
                hintLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(String message) {
                DialogHelper.showToast(MyCouponListActivity.this, message);
            }
        });
    }


    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);

        switch (v.getId()) {
            default:
                break;
        }
    }


    /**
     * 从礼券详情返回且结果为成功时，刷新列表
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code qualifies because only the result code is checked; the reload is a full
        // refresh.
        if (resultCode == RESULT_OK) {
            loadCoupons(1);
        }
    }
}
