/*
 * Lists red packets page by page and shows totals from a separate count request. initData sets up
 * CouponAdapter2 over the packets list and starts a refresh. onRefresh and onLoadMore call
 * loadRedPackets with type 1 and 2, which keep pageIndex and hasNextPage in step with each
 * response, and a successful refresh also calls loadCouponCount to fill the summary header.
 * Tapping a row opens RedPacketsDetailsActivity for verified users or a bind-card dialog
 * otherwise, and an OK result from any started activity reloads from the first page.
 */
package cn.com.solrito.app;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.solrito.app.adapter.CouponAdapter2;
import cn.com.solrito.app.api.ActivityApi;
import cn.com.solrito.app.api.AccountManager;
import cn.com.solrito.app.base.BaseActivity;
import cn.com.solrito.app.bean.CouponResponse;
import cn.com.solrito.app.bean.User;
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

import java.io.Serializable;
import java.util.ArrayList;

public class MyRedPacketsActivity extends BaseActivity implements View.OnClickListener,XRecyclerView.LoadingListener {

    private XRecyclerView recyclerView;
    private CouponAdapter2 adapter;
    private ArrayList<CouponResponse> packets;
    /**
     * Set ahead of each request, then overwritten with response.pageIndex once the server answers.
     */
    private int pageIndex;
    /**
     * Last hasNextPage from the server. It decides whether load-more advances pageIndex and
     * whether the list keeps offering load-more.
     */
    private boolean hasNextPage;
    private EmptyLayout errorLayout;
    /**
     * Held so the dialog's second button can dismiss it.
     */
    private Dialog dialog;
    private TextView cardNumberText;
    private TextView totalAmountText;
    private RelativeLayout hintLayout;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_my_red_packets);
        titleBar.setTitle(R.string.account_msg_hoongbao);
        cardNumberText = (TextView) findViewById(R.id.cardnumber);
        totalAmountText = (TextView) findViewById(R.id.totalAmount);
        hintLayout = (RelativeLayout) findViewById(R.id.hint_layout);
        recyclerView = (XRecyclerView) findViewById(R.id.recyler_view);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoaddingMoreProgressStyle(4);
        recyclerView.setLoadingListener(this);
        errorLayout = (EmptyLayout) findViewById(R.id.error_layout);
        // Retry tap. Without a network, the layout shows error type 2 and returns to type 1 after
        // 200 ms. With a network, it stays at type 2 and the list refreshes.
        errorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (!NetworkUtils.isNetworkAvailable(MyRedPacketsActivity.this)) {
                    errorLayout.setErrorType(2);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            errorLayout.setErrorType(1);
                        }

                    }, 200);
                    return;
                }
                errorLayout.setErrorType(2);
                recyclerView.refresh();
            }
        });
    }


    /**
     * Types 0 and 1 reload from page 0 and replace the list; type 2 appends. For example, after a
     * response with pageIndex 0 and hasNextPage true, a load-more requests page 1; with
     * hasNextPage false it requests page 0. The 0 after pageIndex is passed to getRedPacketList as
     * is.
     */
    private void loadRedPackets(final int type) {
        if (2 == type) {
            if (hasNextPage) {
                pageIndex ++;
            } else {
                pageIndex = 0;
            }
        } else {
            pageIndex = 0;
        }
        ActivityApi.getInstance().getRedPacketList(pageIndex, 0, new BaseCallback<GetRedPacketListResponse>() {
            @Override
            public void onResult(GetRedPacketListResponse response) {
                // The server's page number replaces the one computed above, so the next increment
                // starts from what was actually returned.
                pageIndex = response.pageIndex;
                hasNextPage = response.hasNextPage;
                if (type == 0 || type == 1) {
                    packets.clear();
                    // An empty first page hides the summary header and shows error type 7 in place
                    // of the list; otherwise the error layout is hidden.
                    if (response.items.size() == 0) {
                        hintLayout.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                        errorLayout.setErrorType(7);
                    } else {
                        errorLayout.setVisibility(View.GONE);
                        errorLayout.setErrorType(4);
                    }
                    if (response.items != null) {
                        // The refilled field list goes to setData, and the header counts are
                        // reloaded only on this refresh path, not on load-more.
                        packets.addAll(response.items);
                        adapter.setData(MyRedPacketsActivity.this.packets);
                        loadCouponCount();
                    }
                    recyclerView.refreshComplete();
                } else {
                    if (response.items != null) {
                        // Load-more passes only the new page's items to adapter.addData.
                        adapter.addData(response.items);
                    }
                }
                // Updates the list's load-more state from the latest hasNextPage on both paths.
                recyclerView.setHasMore(hasNextPage);
            }

            @Override
            public void onError(String error) {
                if (type == 0 || type == 1) {
                    recyclerView.refreshComplete();
                } else {
                    // The next load-more asks for the failed page again.
                    if (hasNextPage) {
                        // For example, a load-more that moved pageIndex from 2 to 3 and failed
                        // sets it back to 2.
                        pageIndex--;
                    }
                    recyclerView.setHasMore(hasNextPage);
                }
                DialogHelper.showToast(MyRedPacketsActivity.this, error);
            }
        });
    }

    /**
     * Fetches the packet count and total benefit for the header and shows the header only on
     * success. The benefit is formatted with formatFen before the 元 suffix is added.
     */
    public void loadCouponCount() {
        ActivityApi.getInstance().getCouponCountInfo(new BaseCallback<CouponCountInfoResponse>() {
            @Override
            public void onResult(CouponCountInfoResponse response) {
                cardNumberText.setText("你有" + response.totalRedPacketCount + "个红包");
                totalAmountText.setText("获得奖励：" + NumberFormatter.formatFen(response.totalRedPacketBenefit) + "元");
                hintLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(String error) {
                DialogHelper.showToast(MyRedPacketsActivity.this, error);
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The same "DATA_TAG" key is read in onRestoreInstanceState and initData.
        outState.putSerializable("DATA_TAG", packets);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            packets = (ArrayList<CouponResponse>) savedInstanceState.getSerializable("DATA_TAG");
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            packets = (ArrayList<CouponResponse>) savedInstanceState.getSerializable("DATA_TAG");
        } else {
            packets = new ArrayList<>();
        }
        adapter = new CouponAdapter2(this,packets);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnItemClickListener(new XRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position, long id) {
                // isDoubleClick filters out rapid repeat taps, and the cached user's verified flag
                // chooses between the detail screen and the bind-card dialog.
                if (!CommonUtils.isDoubleClick()) {
                    User user = AccountManager.getInstance().getUser();
                    boolean verified = user.verified;
                    if (verified) {
                        Intent intent = new Intent(MyRedPacketsActivity.this,RedPacketsDetailsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("redPackets", (Serializable) packets.get(position));
                        intent.putExtras(bundle);
                        // Starts the detail screen with request code 1000; onActivityResult
                        // reloads on RESULT_OK without checking the code.
                        startActivityForResult(intent, 1000);
                    } else {
                        // The dialog is stored so the second button can dismiss it. The first
                        // button starts IdverificationActivity without dismissing it.
                        dialog = DialogHelper.showTwoButtonDialog(MyRedPacketsActivity.this,"温馨提示","完成绑卡认证,即可领取红包哦","去绑卡",new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                startActivity(new Intent(MyRedPacketsActivity.this, IdverificationActivity.class));
                            }
                        }, "暂不需要", new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                dialog.dismiss();
                            }
                        });
                    }
                }
            }
        });
        recyclerView.refresh();
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result reloads the list from page 0, which also reloads the header counts.
        if (resultCode == RESULT_OK) {
            loadRedPackets(1);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
        }
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    public void onRefresh() {
        loadRedPackets(1);
    }

    @Override
    public void onLoadMore() {
        // Type 2 is the append path in loadRedPackets.
        loadRedPackets(2);
    }

}
