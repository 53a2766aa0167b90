/*
 * Shows a pageable list of coupons from ActivityApi and hands the one the user taps back to the
 * calling activity. The caller passes a product category, a boolean flag, an amount and a day
 * limit as intent extras. The amount and day limit decide which coupons sort to the top and
 * whether a type 50 coupon may be chosen. Pull-to-refresh and load-more both go through
 * loadCoupons, which tracks pageIndex and hasNextPage from each response and rebuilds or extends
 * the shared coupons list the adapter shows. The same five values go into saved instance state and
 * are read back from it.
 */
package cn.com.solrito.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.com.solrito.app.adapter.CouponListAdapter;
import cn.com.solrito.app.api.ActivityApi;
import cn.com.solrito.app.base.BaseActivity;
import cn.com.solrito.app.bean.CouponResponse;
import cn.com.solrito.app.bean.httpResponse.GetRedPacketListResponse;
import cn.com.solrito.common.callback.BaseCallback;
import cn.com.solrito.common.util.DialogHelper;
import cn.com.solrito.common.util.NetworkUtils;
import cn.com.solrito.common.view.EmptyLayout;
import cn.com.solrito.common.view.xrecyclerview.XRecyclerView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class SelectCardVolumeActivity extends BaseActivity implements XRecyclerView.LoadingListener {
    /**
     * Backing list shared with CouponListAdapter; loadCoupons changes it in place and then
     * notifies the adapter, and item clicks read it by position.
     */
    private ArrayList<CouponResponse> coupons;
    private XRecyclerView recyclerView;
    private CouponListAdapter adapter;
    private int pageIndex;
    /**
     * Taken from each response; it decides whether onLoadMore moves to the next page and whether
     * load-more stays enabled.
     */
    private boolean hasNextPage;
    private EmptyLayout emptyLayout;

    private int productCategory;
    private boolean showBjq;

    /**
     * Amount and day limit from the caller. A coupon whose minimum investment amount or deadline
     * exceeds them is sorted to the end, and if it is type 50 it is refused on tap.
     */
    private long affordMoney;
    private int dueDays;

    @Override
    protected void initViews() {
        setContentView(R.layout.cardvolum_layout);
        recyclerView = (XRecyclerView) findViewById(R.id.recyler_view);
        recyclerView.setRefreshProgressStyle(22);//设置下拉刷新的样式
        recyclerView.setLoaddingMoreProgressStyle(4);//设置加载更多的样式
        recyclerView.setLoadingListener(this);
        titleBar.setTitle("使用卡券");
        titleBar.setActionTextColor(getResources().getColor(R.color.tc1));
        emptyLayout = (EmptyLayout) findViewById(R.id.error_layout);
        // Tapping the empty/error layout retries. With no network it switches the error type for
        // 200 ms and then back, so the user sees a reaction; with network it switches the type and
        // refreshes the list.
        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (!NetworkUtils.isNetworkAvailable(SelectCardVolumeActivity.this)) {
                    //网络不好的时候，闪一下页面
                    emptyLayout.setErrorType(2);
                    new Handler().postDelayed(new Runnable() {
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
        // A restored bundle takes precedence over intent extras so the list and limits survive
        // recreation; the defaults below apply only when the caller omitted an extra.
        if (savedInstanceState != null) {
            coupons = (ArrayList<CouponResponse>) savedInstanceState.getSerializable("DATA_TAG");
            productCategory = savedInstanceState.getInt("PRODUCT_CATEGORY");
            showBjq = savedInstanceState.getBoolean("IS_SHOW_BJQ");
            affordMoney = savedInstanceState.getLong("AFFORD_MONEY");
            dueDays = savedInstanceState.getInt("DUE_DAYS", 1000);

        } else {
            coupons = new ArrayList<>();
            productCategory = getIntent().getIntExtra("PRODUCT_CATEGORY", 100000030);
            showBjq = getIntent().getBooleanExtra("IS_SHOW_BJQ", false);
            affordMoney = getIntent().getLongExtra("AFFORD_MONEY", 10000);
            dueDays = getIntent().getIntExtra("DUE_DAYS", 1000);
        }
        // The adapter gets this same list instance, so the later clear/add calls on coupons are
        // what it shows after notifyDataSetChanged.
        adapter = new CouponListAdapter(this, coupons, affordMoney, dueDays);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnItemClickListener(new XRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position, long id) {
                CouponResponse couponResponse = coupons.get(position);
                // Only type 50 coupons are checked against the limits; any other type is returned
                // without checks. Example: with dueDays 30, a coupon with minInvestDeadline 60
                // gets a toast and the screen stays open.
                if (couponResponse.type == 50) {
                    if (couponResponse.info.minInvestDeadline > dueDays) {
                        DialogHelper.showToast(SelectCardVolumeActivity.this, "不满足最小投资期限");
                        return;//不能使用
                    } else if (couponResponse.info.minInvestAmount > affordMoney) {
                        DialogHelper.showToast(SelectCardVolumeActivity.this, "不满足最小投资金额");
                        return;//不能使用
                    }
                }
                // This intent is never started here; it only carries the chosen coupon under
                // "cardVolume" back to the caller through setResult before finish.
                Intent intent = new Intent(SelectCardVolumeActivity.this, CouponDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("cardVolume", couponResponse);
                intent.putExtras(bundle);
                SelectCardVolumeActivity.this.setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        recyclerView.refresh();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("DATA_TAG", coupons);
        outState.putInt("PRODUCT_CATEGORY", productCategory);
        outState.putBoolean("IS_SHOW_BJQ", showBjq);
        outState.putLong("AFFORD_MONEY", affordMoney);
        outState.putInt("DUE_DAYS", dueDays);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            coupons = (ArrayList<CouponResponse>) savedInstanceState.getSerializable("DATA_TAG");
            productCategory = savedInstanceState.getInt("PRODUCT_CATEGORY");
            showBjq = savedInstanceState.getBoolean("IS_SHOW_BJQ");
            affordMoney = savedInstanceState.getLong("AFFORD_MONEY");
            dueDays = savedInstanceState.getInt("DUE_DAYS", 1000);
        }
    }

    @Override
    public void onRefresh() {
        loadCoupons(1);

    }

    @Override
    public void onLoadMore() {
        loadCoupons(2);
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return true;
    }


    // loadType: 1 = refresh, 2 = load more
    private void loadCoupons(final int loadType) {
        // Load-more moves to the next page only while the last response reported another page;
        // every other case restarts from page 0. Example: with pageIndex 0 and hasNextPage true,
        // onLoadMore requests page 1 with page size 20.
        if (loadType == 2 && hasNextPage) {
            pageIndex++;
        } else {
            pageIndex = 0;
        }
        ActivityApi.getInstance().getRedPacketListByCode(pageIndex, 20, productCategory + "", showBjq, new BaseCallback<GetRedPacketListResponse>() {
            @Override
            public void onResult(GetRedPacketListResponse response) {
                pageIndex = response.pageIndex;
                hasNextPage = response.hasNextPage;
                // A refresh empties the list before adding the new page and shows the empty layout
                // when the page has no items; load-more keeps existing entries.
                if (loadType == 0 || loadType == 1) {
                    coupons.clear();
                    //没有数据则显示空页面
                    if (response.items == null || response.items.size() == 0) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        emptyLayout.setErrorType(7);
                    } else {
                        emptyLayout.setVisibility(View.GONE);
                        emptyLayout.setErrorType(4);
                    }
                }

                int position = coupons.size();
                if (response.items != null) {
                    for (CouponResponse e : response.items) {
                        // Coupons within both limits are inserted at index 0 and the others are
                        // appended, so usable ones lead in reverse arrival order. Example: usable
                        // A, unusable B and usable C arriving in that order give [C, A, B]; on
                        // load-more, new usable coupons also move ahead of earlier pages.
                        if (e.info.minInvestDeadline <= dueDays && e.info.minInvestAmount <= affordMoney) {
                            coupons.add(0, e);
                        } else {
                            coupons.add(e);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                if (loadType == 0 || loadType == 1) {
                    recyclerView.refreshComplete();
                }
                recyclerView.setLoadingMoreEnabled(hasNextPage);
            }

            @Override
            public void onError(String error) {
                // The refresh indicator is stopped on failure too, and the list keeps its previous
                // contents.
                if (loadType == 0 || loadType == 1) {
                    recyclerView.refreshComplete();
                }
                DialogHelper.showToast(SelectCardVolumeActivity.this, error);
            }
        });

    }
}
