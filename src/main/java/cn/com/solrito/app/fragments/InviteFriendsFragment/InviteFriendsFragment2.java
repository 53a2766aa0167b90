/*
 * Shows a paged list of invited-friend records from getRedPacketListByStatus in a CustRecycleView
 * with pull refresh turned off. Types 0 and 1 reload page zero and replace the list; type 2
 * fetches the next page and appends it. pageIndex and hasNextPage are overwritten from each
 * response, and a failed load-more steps pageIndex back so the same page is asked for again.
 */
package cn.com.solrito.app.fragments.InviteFriendsFragment;

import android.os.Bundle;
import android.widget.TextView;

import cn.com.solrito.app.R;
import cn.com.solrito.app.adapter.InvitedFriendAdapter;
import cn.com.solrito.app.api.ActivityApi;
import cn.com.solrito.app.bean.CouponResponse;
import cn.com.solrito.app.bean.httpResponse.GetRedPacketListResponse;
import cn.com.solrito.common.BaseFragment;
import cn.com.solrito.common.callback.BaseCallback;
import cn.com.solrito.common.util.DialogHelper;
import cn.com.solrito.common.view.verticalslide.CustRecycleView;
import cn.com.solrito.common.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

/**
 * 我邀请的好友
 */
public class InviteFriendsFragment2 extends BaseFragment implements XRecyclerView.LoadingListener {
    private CustRecycleView recyclerView;
    private TextView tipText;
    private InvitedFriendAdapter adapter;

    /**
     * This same list object is handed to the adapter, so it is changed in place and the adapter is
     * then notified of the inserted range.
     */
    private ArrayList<CouponResponse> coupons = new ArrayList<>();
    private int pageIndex;
    private boolean hasNextPage = true;

    @Override
    public int getLayoutId() {
        return R.layout.id_invited_friends_mainlayout2;
    }

    @Override
    protected void initViews() {
        recyclerView = (CustRecycleView) findView(R.id.recyler_view);
        recyclerView.setIsToFirstView(true);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoaddingMoreProgressStyle(4);
        recyclerView.setLoadingListener(this);
        recyclerView.setPullRefreshEnabled(false);
        tipText = (TextView) findView(R.id.tipText);
    }

    /**
     * @param type
     *             type：0、1-刷新第一页 2-加载下一页
     */
    private void loadRedPackets(final int type) {
        // For example, with pageIndex 1 and hasNextPage true, type 2 asks for page 2; any other
        // case, including type 2 when hasNextPage is false, asks for page 0.
        if ((2 == type) && hasNextPage) {
            pageIndex++;
        } else {
            pageIndex = 0;
        }

        ActivityApi.getInstance().getRedPacketListByStatus(
                120, 0, pageIndex,
                createRedPacketCallback(type));
    }

    private BaseCallback<GetRedPacketListResponse> createRedPacketCallback(final int type) {
        return new BaseCallback<GetRedPacketListResponse>() {
            @Override
            public void onResult(GetRedPacketListResponse response) {
                if (isAdded()) {
                    // The page number reported by the server replaces the value incremented above.
                    pageIndex = response.pageIndex;
                    hasNextPage = response.hasNextPage;
                    if (type == 0 || type == 1) {
                        coupons.clear();
                    }
                    // With 10 items already shown and 10 new items, this notifies with (10, 20):
                    // start and end positions, not start and count.
                    int prePos = coupons.size();
                    if (response.items != null) {
                        coupons.addAll(response.items);
                        adapter.notifyRangeInserted(prePos, prePos + response.items.size());
                    }
                    // The message uses the server's totalCount, not the number of rows loaded so
                    // far.
                    tipText.setText((response.totalCount > 0) ? ("您已成功邀请" + response.totalCount + "位好友") : "暂无邀请好友");
                    if (type == 0 || type == 1) {
                        recyclerView.refreshComplete();
                    }
                    // Called after refreshes as well, so the load-more footer state always follows
                    // the latest hasNextPage.
                    recyclerView.loadMoreComplete(hasNextPage);
                }
            }

            @Override
            public void onError(String error) {
                if (isAdded()) {
                    if (type == 0 || type == 1) {
                        recyclerView.refreshComplete();
                    } else {
                        // Undoes the increment made before a failed next-page request; for
                        // example, page 3 fails and pageIndex returns to 2, so the next load-more
                        // asks for page 3 again.
                        if (hasNextPage && pageIndex > 0) {
                            pageIndex--;
                        }
                        recyclerView.loadMoreComplete(hasNextPage);
                    }
                    DialogHelper.showToast(activity, error);
                }
            }
        };
    }

    @Override
    protected void initData(Bundle b) {
        // The adapter must exist before the first load starts, because onResult calls
        // adapter.notifyRangeInserted.
        adapter = new InvitedFriendAdapter(activity, coupons);
        recyclerView.setAdapter(adapter);
        recyclerView.refresh();
    }

    @Override
    public void onRefresh() {
        loadRedPackets(1);
    }

    @Override
    public void onLoadMore() {
        loadRedPackets(2);
    }
}
