/*
 * Shows partner statistics and a paged list of invited friends, each followed by their own
 * invitees. initViews builds an XRecyclerView whose header holds the counts and reward totals, and
 * a scroll listener shows a pinned copy of the header's bar once that bar reaches the top area.
 * initData binds the adapter to inviteList and calls loadSummary. loadSummary fills both copies of
 * the counts and, only when the user has direct invitees, loads page 0. Pull-to-refresh and
 * load-more both go through loadInviteList, which flattens each page into inviteList with
 * appendInvites.
 */
package cn.com.solrito.app;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.solrito.app.adapter.InviteAdapter;
import cn.com.solrito.app.api.ActivityApi;
import cn.com.solrito.app.base.BaseActivity;
import cn.com.solrito.app.bean.RebateRecords;
import cn.com.solrito.app.bean.httpResponse.GetInviteListResponse;
import cn.com.solrito.app.bean.httpResponse.InviteInfoResponse;
import cn.com.solrito.app.bean.httpResponse.SvipPartnerResponse;
import cn.com.solrito.common.callback.BaseCallback;
import cn.com.solrito.common.util.DensityUtils;
import cn.com.solrito.common.util.DialogHelper;
import cn.com.solrito.common.util.HtmlUtils;
import cn.com.solrito.common.util.NumberFormatter;
import cn.com.solrito.common.util.SystemUtil;
import cn.com.solrito.common.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SVipPartnerDetailsActivity extends BaseActivity implements XRecyclerView.LoadingListener {
    private XRecyclerView recyclerView;
    /**
     * stopLayout is in the activity layout and overlays the list; headerStopLayout is the copy
     * inside the scrolling header.
     */
    private LinearLayout stopLayout, headerStopLayout;
    /**
     * Views named sticky are looked up from the activity and the others from the header; each pair
     * gets the same text.
     */
    private TextView friendCountView, friendsOfFriendsCountView, stickyFriendCountView,
            stickyFriendsOfFriendsCountView, currentMonthRewardView, totalRewardView,
            monthRewardTotalView, stickyMonthRewardView;

    private View monthRewardDivider;

    /**
     * Flattened rows shared with partnerAdapter, where each invite is followed by its own
     * invitees.
     */
    private List<InviteInfoResponse> inviteList = new ArrayList<>();

    private InviteAdapter partnerAdapter;

    /**
     * Zero-based page last requested, overwritten by the page number the server reports.
     */
    private int pageIndex;

    /**
     * Whether the last response reported another page; load-more moves to the next page only when
     * this is true.
     */
    private boolean hasNextPage;

    @Override
    protected void initViews() {
        titleBar.setTitle("合伙人详情");
        setContentView(R.layout.activity_svippartner_details);
        recyclerView = (XRecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoaddingMoreProgressStyle(4);
        stopLayout = (LinearLayout) findViewById(R.id.stop_layout);
        recyclerView.setLoadingListener(this);
        recyclerView.setPullRefreshEnabled(true);
        final View header = LayoutInflater.from(this).inflate(R.layout.header_svip_partner_detail, null);
        recyclerView.addHeaderView(header);

        // Forces the header content to the full screen width.
        View mainLayout = header.findViewById(R.id.main_layout);
        mainLayout.getLayoutParams().width = SystemUtil.getScreenWidth();
        headerStopLayout = (LinearLayout) header.findViewById(R.id.stop_layout);

        friendCountView = (TextView) header.findViewById(R.id.friends_number);
        stickyFriendCountView = (TextView) findViewById(R.id.friends_number);
        friendsOfFriendsCountView = (TextView) header.findViewById(R.id.friends_friends_number);
        stickyFriendsOfFriendsCountView = (TextView) findViewById(R.id.friends_friends_number);
        currentMonthRewardView = (TextView) header.findViewById(R.id.currentMonthReward);
        totalRewardView = (TextView) header.findViewById(R.id.totalReward);
        monthRewardTotalView = (TextView) header.findViewById(R.id.mothRewardTotal);
        stickyMonthRewardView = (TextView) findViewById(R.id.mothRewardTotal);
        monthRewardDivider = header.findViewById(R.id.mothRewardTotalLine);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Threshold in pixels is the status bar height plus 48 dp. For example, a 72 px
                // status bar plus 48 dp at density 3 (144 px) gives 216, so a header bar at screen
                // y 200 shows the pinned copy and one at y 230 hides it.
                float height = SystemUtil.getStatusBarHeight() + DensityUtils.dpToPx(SVipPartnerDetailsActivity.this, 48.0F);
                int loc[] = new int[2];
                headerStopLayout.getLocationOnScreen(loc);

                // loc[1] is the top edge of the header bar on screen; at or above the threshold
                // the fixed copy is shown, so the bar appears to stick.
                if (loc[1] <= height) {
                    stopLayout.setVisibility(View.VISIBLE);
                } else {
                    stopLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void initData(Bundle bundle) {
        List<RebateRecords> list = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            list.add(new RebateRecords());
        }
        // The adapter holds inviteList, which later loads fill in place.
        partnerAdapter = new InviteAdapter(this, inviteList);
        recyclerView.setAdapter(partnerAdapter);
        // Both column labels get the same HTML, which colours the monthly part red.
        monthRewardTotalView.setText(HtmlUtils.fromHtml("<font color=\"#ef5640\">月返利</font>/累计返利(元)"));
        stickyMonthRewardView.setText(HtmlUtils.fromHtml("<font color=\"#ef5640\">月返利</font>/累计返利(元)"));
        loadSummary();
    }

    /**
     * Fetches the partner summary, writes its counts and rewards into both the header views and
     * the pinned views, and formats amounts with NumberFormatter.formatFen.
     */
    private void loadSummary() {
        DialogHelper.dismissProgressDialog(this);
        ActivityApi.getInstance().getSvipPartner(new BaseCallback<SvipPartnerResponse>() {
            @Override
            public void onResult(SvipPartnerResponse response) {
                friendCountView.setText("好友人数：" + response.ownInviteCount + "人");
                friendsOfFriendsCountView.setText("好友的好友人数：" + response.inviteeInviteCount + "人");
                stickyFriendCountView.setText("好友人数：" + response.ownInviteCount + "人");
                stickyFriendsOfFriendsCountView.setText("好友的好友人数：" + response.inviteeInviteCount + "人");
                currentMonthRewardView.setText(NumberFormatter.formatFen(response.currentMonthReward));
                totalRewardView.setText(NumberFormatter.formatFen(response.totalReward));
                // With no direct invitees, the monthly reward column and its divider are hidden
                // and no invite list is requested; otherwise the first page is fetched.
                if (response.ownInviteCount == 0) {
                    DialogHelper.dismissProgressDialog(SVipPartnerDetailsActivity.this);
                    monthRewardTotalView.setVisibility(View.GONE);
                    monthRewardDivider.setVisibility(View.GONE);
                } else {
                    loadInviteList(0);
                    monthRewardTotalView.setVisibility(View.VISIBLE);
                    monthRewardDivider.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(String msg) {
                DialogHelper.dismissProgressDialog(SVipPartnerDetailsActivity.this);
                DialogHelper.showToast(SVipPartnerDetailsActivity.this, msg);
            }
        });
    }

    // status 0 and 1 reload the first page, any other status loads the next page
    private void loadInviteList(final int status) {
        // For example, after page 1 with hasNextPage true, load-more asks for page 2; status 2
        // without a next page also resets to 0.
        if (2 == status && hasNextPage) {
            pageIndex++;
        } else {
            pageIndex = 0;
        }
        ActivityApi.getInstance().getInviteList(pageIndex, new BaseCallback<GetInviteListResponse>() {

            @Override
            public void onResult(GetInviteListResponse response) {
                // The server's page number and more-pages flag replace the local values, and
                // appendInvites numbers rows from this pageIndex.
                pageIndex = response.pageIndex;
                hasNextPage = response.hasNextPage;
                switch (status) {
                    case 1:
                    case 0:
                        // A refresh rebuilds the list from this page alone and hands it to the
                        // adapter again.
                        inviteList.clear();
                        if (response.items != null) {
                            appendInvites(response);
                        }
                        partnerAdapter.setData(inviteList);
                        recyclerView.refreshComplete();
                        break;
                    default:
                        // Load-more appends the page to the existing rows; a null items field
                        // leaves the list unchanged.
                        if (response.items != null) {
                            appendInvites(response);
                            partnerAdapter.notifyDataSetChanged();
                        }
                        break;
                }
                // Runs after both branches so the footer knows whether more pages can load.
                recyclerView.loadMoreComplete(hasNextPage);
                DialogHelper.dismissProgressDialog(SVipPartnerDetailsActivity.this);
            }

            @Override
            public void onError(String msg) {
                DialogHelper.dismissProgressDialog(SVipPartnerDetailsActivity.this);
                // Ends whichever indicator this request started; a failed load-more reports no
                // further pages.
                switch (status) {
                    case 1:
                    case 0:
                        recyclerView.refreshComplete();
                        break;
                    default:
                        recyclerView.loadMoreComplete(false);
                        break;
                }
                DialogHelper.showToast(SVipPartnerDetailsActivity.this, msg);
            }
        });
    }

    /**
     * Flattens one page. Each invite gets a 1-based overall number, assuming 20 invites per page;
     * for example, the first invite of page 1 gets 1*20 + 0 + 1 = 21. It is marked viewType 0 and
     * followed directly by its own invitees, marked viewType 1. Each invite's items list must be
     * non-null.
     */
    private void appendInvites(GetInviteListResponse response) {
        List<InviteInfoResponse> invites = response.items;
        for (int i = 0; i < invites.size(); i++) {
            InviteInfoResponse inviteInfoResponse = invites.get(i);
            inviteInfoResponse.number = (pageIndex) * 20 + i + 1;
            inviteInfoResponse.viewType = 0;
            inviteList.add(inviteInfoResponse);
            List<InviteInfoResponse> subInvites = inviteInfoResponse.items;
            for (int j = 0; j < subInvites.size(); j++) {
                InviteInfoResponse subInviteInfoResponse = subInvites.get(j);
                subInviteInfoResponse.viewType = 1;
            }
            // Also stores the invitee list on the invite, keyed by its inviteeCellphone.
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put(inviteInfoResponse.inviteeCellphone, subInvites);
            inviteInfoResponse.hashMap = hashMap;
            inviteList.addAll(subInvites);
        }
    }

    @Override
    public void onRefresh() {
        loadInviteList(0);
    }

    @Override
    public void onLoadMore() {
        loadInviteList(2);
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return true;
    }
}
