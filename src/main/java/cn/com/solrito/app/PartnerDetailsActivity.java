/*
 * Shows a partner's progress screen: a header with the partner level, the partner's own amount,
 * two-stage circles for invitees' amounts, and a paged list of invitees each followed by their own
 * invitees. Data flows in two steps: loadPartnerInfo fills the header, and only on its success
 * calls loadInviteList(0) for the first page. Pull to refresh and load more both go back through
 * loadInviteList with a load type, and appendInviteItems flattens each page into inviteList.
 * pageIndex and hasNextPage are shared between calls and are overwritten by every successful
 * response. While scrolling, a pinned copy of the header's counts bar is shown once the header's
 * own bar reaches the title bar.
 */
package cn.com.solrito.app;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.solrito.app.adapter.InvitePartnerAdapter;
import cn.com.solrito.app.api.AccountManager;
import cn.com.solrito.app.api.ActivityApi;
import cn.com.solrito.app.base.BaseActivity;
import cn.com.solrito.app.bean.httpResponse.GetInviteListResponse;
import cn.com.solrito.app.bean.httpResponse.InviteInfoResponse;
import cn.com.solrito.app.bean.httpResponse.NormalPartnerInfoResponse;
import cn.com.solrito.app.widget.PartnerProgressView;
import cn.com.solrito.common.callback.BaseCallback;
import cn.com.solrito.common.util.BigDecimalMath;
import cn.com.solrito.common.util.DensityUtils;
import cn.com.solrito.common.util.DialogHelper;
import cn.com.solrito.common.util.NumberFormatter;
import cn.com.solrito.common.util.SystemUtil;
import cn.com.solrito.common.view.CircleProgressBar1;
import cn.com.solrito.common.view.xrecyclerview.XRecyclerView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Registered as the list's LoadingListener, so pull to refresh arrives as onRefresh and reaching
 * the end arrives as onLoadMore.
 */
public class PartnerDetailsActivity extends BaseActivity implements XRecyclerView.LoadingListener {

    private XRecyclerView recyclerView;
    private PartnerProgressView progressView;
    private LinearLayout stopLayout;
    private RelativeLayout headerStopLayout;
    private TextView headerFriendsNumber;
    private TextView headerFriendsFriendsNumber;
    private TextView friendsNumber;
    private TextView friendsFriendsNumber;
    private TextView ownAmount;
    private CircleProgressBar1 circleProgressOne;
    private CircleProgressBar1 circleProgressTwo;
    private TextView percentText1;
    private TextView percentText2;
    private TextView partnerLevelText;

    private InvitePartnerAdapter adapter;
    /**
     * Flat list handed to the adapter: each parent invitee is followed directly by its children,
     * and the same list object is cleared and refilled on refresh.
     */
    private List<InviteInfoResponse> inviteList = new ArrayList<>();
    private int pageIndex;
    private boolean hasNextPage;

    @Override
    protected void initViews() {
        titleBar.setTitle("合伙人详情");
        setContentView(R.layout.activity_partner_detail);

        recyclerView = (XRecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoaddingMoreProgressStyle(4);
        stopLayout = (LinearLayout) findViewById(R.id.stop_layout);
        recyclerView.setLoadingListener(this);
        recyclerView.setPullRefreshEnabled(true);
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_partner_detail, null);
        progressView = (PartnerProgressView) headerView.findViewById(R.id.progressView);
        recyclerView.addHeaderView(headerView);

        partnerLevelText = (TextView) headerView.findViewById(R.id.partner_text);
        // Forces the header's main layout to the full screen width.
        headerView.findViewById(R.id.main_layout).getLayoutParams().width = SystemUtil.getScreenWidth();
        headerStopLayout = (RelativeLayout) headerView.findViewById(R.id.stop_layout);

        circleProgressOne = (CircleProgressBar1) headerView.findViewById(R.id.circle_view1);
        circleProgressTwo = (CircleProgressBar1) headerView.findViewById(R.id.circle_view2);
        percentText1 = (TextView) headerView.findViewById(R.id.percent_text1);
        percentText2 = (TextView) headerView.findViewById(R.id.percent_text2);
        headerFriendsNumber = (TextView) headerView.findViewById(R.id.friends_number);
        // The same ids exist in the header and in the activity layout; the activity copies sit in
        // the pinned bar and receive the same text, so both bars show the same counts.
        friendsNumber = (TextView) findViewById(R.id.friends_number);
        headerFriendsFriendsNumber = (TextView) headerView.findViewById(R.id.friends_friends_number);
        friendsFriendsNumber = (TextView) findViewById(R.id.friends_friends_number);
        ownAmount = (TextView) headerView.findViewById(R.id.ownAmount);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The pinned bar appears once the header bar's top on screen is at or above the
                // status bar plus 48dp; for example, a 24px status bar and a density of 3 give 24
                // + 144 = 168px.
                float topHeight = SystemUtil.getStatusBarHeight() + DensityUtils.dpToPx(PartnerDetailsActivity.this, 48.0F);
                int[] location2 = new int[2];
                headerStopLayout.getLocationOnScreen(location2);
                if (location2[1] <= topHeight) {
                    stopLayout.setVisibility(View.VISIBLE);
                } else {
                    stopLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        adapter = new InvitePartnerAdapter(PartnerDetailsActivity.this, inviteList);
        recyclerView.setAdapter(adapter);
        // Levels 2 and 3 each get their own label and gradient; any other value falls back to the
        // first label and gradient.
        int partnerLevel = AccountManager.getInstance().getUser().partnerLevel.level;
        switch (partnerLevel) {
            case 2:
                partnerLevelText.setText("银牌合伙人");
                partnerLevelText.setBackgroundResource(R.drawable.partner_background_gradient_2);
                break;
            case 3:
                partnerLevelText.setText("金牌合伙人");
                partnerLevelText.setBackgroundResource(R.drawable.partner_background_gradient_3);
                break;
            default:
                partnerLevelText.setText("初级合伙人");
                partnerLevelText.setBackgroundResource(R.drawable.partner_background_gradient_1);
                break;
        }
        loadPartnerInfo();
    }

    //加载合伙人信息
    private void loadPartnerInfo() {
        DialogHelper.dismissProgressDialog(PartnerDetailsActivity.this);
        ActivityApi.getInstance().getNormalPartnerInfo(new BaseCallback<NormalPartnerInfoResponse>() {
            @Override
            public void onResult(final NormalPartnerInfoResponse result) {
                // The invite list is requested only after partner info succeeds, so if partner
                // info fails the list stays empty.
                loadInviteList(0);

                headerFriendsNumber.setText("好友人数：" + result.ownInviteCount + "人");
                headerFriendsFriendsNumber.setText("好友的好友人数：" + result.inviteeInviteCount + "人");
                friendsNumber.setText("好友人数：" + result.ownInviteCount + "人");
                friendsFriendsNumber.setText("好友的好友人数：" + result.inviteeInviteCount + "人");
                ownAmount.setText(NumberFormatter.formatFen(result.ownAmount) + "元");

                // ownAmount picks a segment and a percentage within it. For example, 5,000,000
                // gives segment 0 and 5,000,000 / 100,000 = 50, 15,000,000 gives segment 1 and
                // 15,000,000 / 300,000 = 50, and anything from 30,000,000 up gives segment 2 at
                // 100.
                if (result.ownAmount < 10000000) {
                    progressView.setProgress(0, (int) (result.ownAmount / 100000));
                } else if (result.ownAmount < 30000000) {
                    progressView.setProgress(1, (int) (result.ownAmount / 300000));
                } else {
                    progressView.setProgress(2, 100);
                }

                long inviteeAmount = result.inviteeAmount;

                // Only one percentage label is visible at a time. The first circle fills up to
                // 30,000,000 and the second up to 90,000,000. A negative amount matches none of
                // the branches and leaves the circles and labels as they were.
                if (inviteeAmount <= 30000000 && inviteeAmount >= 0) {
                    percentText1.setVisibility(View.VISIBLE);
                    percentText2.setVisibility(View.INVISIBLE);
                    // The amount times 100 is divided with ten decimals, rounding down, then
                    // truncated by intValue. For example, 15,000,000 gives 50.
                    BigDecimal inviteeAmountIntervalPercent = BigDecimalMath.multiply2(inviteeAmount, 100.0)
                            .divide(new BigDecimal("30000000"), 10, BigDecimal.ROUND_DOWN);
                    int nextPercent = inviteeAmountIntervalPercent.intValue();
                    percentText1.setText(nextPercent + "%");

                    circleProgressOne.setMaxProgress(100);
                    circleProgressOne.setProgress(nextPercent);
                    circleProgressOne.setCenterText("30万元");
                    circleProgressTwo.setMaxProgress(100);
                    circleProgressTwo.setProgress(0);
                    circleProgressTwo.setCenterText("90万元");
                } else if (inviteeAmount > 30000000 && inviteeAmount <= 90000000) {
                    percentText1.setVisibility(View.INVISIBLE);
                    percentText2.setVisibility(View.VISIBLE);
                    // The percentage here is taken against the full 90,000,000, not against the
                    // part above 30,000,000. For example, 60,000,000 gives 66.666… and is shown as
                    // 66.
                    BigDecimal inviteeAmountIntervalPercent = BigDecimalMath.multiply2(inviteeAmount, 100.0)
                            .divide(new BigDecimal("90000000"), 10, BigDecimal.ROUND_DOWN);
                    int nextPercent = inviteeAmountIntervalPercent.intValue();
                    percentText2.setText(nextPercent + "%");

                    circleProgressOne.setMaxProgress(100);
                    circleProgressOne.setProgress(100);
                    circleProgressOne.setCenterText("30万元");
                    circleProgressTwo.setMaxProgress(100);
                    circleProgressTwo.setProgress(nextPercent);
                    circleProgressTwo.setCenterText("90万元");
                } else if (inviteeAmount > 90000000) {
                    percentText1.setVisibility(View.INVISIBLE);
                    percentText2.setVisibility(View.VISIBLE);
                    percentText2.setText("100%");

                    circleProgressOne.setMaxProgress(100);
                    circleProgressOne.setProgress(100);
                    circleProgressOne.setCenterText("30万元");
                    circleProgressTwo.setMaxProgress(100);
                    circleProgressTwo.setProgress(100);
                    circleProgressTwo.setCenterText("90万元");
                }
            }

            @Override
            public void onError(String message) {
                DialogHelper.dismissProgressDialog(PartnerDetailsActivity.this);
                DialogHelper.showToast(PartnerDetailsActivity.this, message);
            }
        });
    }

    //加载好友，好友列表信息
    private void loadInviteList(final int loadType) {
        // Load type 2 (load more) moves to the next page only when the last response reported one;
        // every other type, and a load more without a next page, requests page 0.
        if (2 == loadType && hasNextPage) {
            pageIndex++;
        } else {
            pageIndex = 0;
        }

        ActivityApi.getInstance().getInviteList(pageIndex, new BaseCallback<GetInviteListResponse>() {
            @Override
            public void onResult(GetInviteListResponse result) {
                // The server's page index replaces the local one before any items are appended, so
                // appendInviteItems numbers rows by the page that was actually returned.
                pageIndex = result.pageIndex;
                hasNextPage = result.hasNextPage;

                switch (loadType) {
                    case 0:
                    case 1:
                        // Types 0 and 1 replace the list contents and end the pull-to-refresh
                        // animation; the default branch appends and only asks the adapter to
                        // refresh.
                        inviteList.clear();
                        if (result.items != null) {
                            appendInviteItems(result);
                        }
                        adapter.setData(inviteList);
                        recyclerView.refreshComplete();
                        break;
                    default:
                        if (result.items != null) {
                            appendInviteItems(result);
                            adapter.refreshItems();
                        }
                        break;
                }

                recyclerView.setNoMore(hasNextPage);

                DialogHelper.dismissProgressDialog(PartnerDetailsActivity.this);
            }

            @Override
            public void onError(String message) {
                DialogHelper.dismissProgressDialog(PartnerDetailsActivity.this);

                switch (loadType) {
                    case 0:
                    case 1:
                        // A failed refresh only stops the refresh animation; earlier items stay in
                        // the list.
                        recyclerView.refreshComplete();
                        break;
                    default:
                        recyclerView.setNoMore(false);
                        break;
                }

                DialogHelper.showToast(PartnerDetailsActivity.this, message);
            }
        });
    }

    //给列表添加信息
    private void appendInviteItems(final GetInviteListResponse result) {
        List<InviteInfoResponse> items = result.items;
        for (int i = 0; i < items.size(); ++i) {
            InviteInfoResponse parent = items.get(i);
            // Parents are numbered as if each page holds 20 parents, counting from 1. For example,
            // the first parent on page 1 gets 1 * 20 + 0 + 1 = 21. Children are not counted in
            // this numbering.
            parent.number = (pageIndex * 20) + i + 1;
            parent.viewType = 0;
            inviteList.add(parent);

            // Each parent's items list must be non-null, because size() is called on it without a
            // check.
            List<InviteInfoResponse> child = parent.items;
            for (int j = 0; j < child.size(); ++j) {
                InviteInfoResponse childItem = child.get(j);
                childItem.viewType = 1;
            }

            // Each parent gets a one-entry map from its inviteeCellphone to its child list, and
            // those children are then added right after it in the flat list.
            HashMap<String, Object> gamesMap = new HashMap<>();
            gamesMap.put(parent.inviteeCellphone, child);

            parent.hashMap = gamesMap;
            inviteList.addAll(child);
        }

    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    @Override
    public void onRefresh() {
        // Pull to refresh reloads only the invite list from page 0; the header data is not fetched
        // again.
        loadInviteList(0);
    }

    @Override
    public void onLoadMore() {
        loadInviteList(2);
    }
}
