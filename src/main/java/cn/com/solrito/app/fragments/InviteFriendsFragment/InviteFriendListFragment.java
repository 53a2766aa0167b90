/*
 * Shows the invited-friends list with pull-to-refresh and load-more paging. initData links the
 * adapter to a shared list and starts a refresh. onRefresh and onLoadMore both go through
 * loadPage, which picks a page, calls ActivityApi.getInviteList, and then either replaces the list
 * or appends to it. pageIndex and hasNextPage are shared between requests and are reset from each
 * successful response, and a failed load-more steps pageIndex back. Callbacks do nothing once the
 * fragment is detached.
 */
package cn.com.solrito.app.fragments.InviteFriendsFragment;

import android.os.Bundle;

import cn.com.solrito.app.R;
import cn.com.solrito.app.adapter.InviteFriendAdapter2;
import cn.com.solrito.app.api.ActivityApi;
import cn.com.solrito.app.bean.httpResponse.GetInviteListResponse;
import cn.com.solrito.app.bean.httpResponse.InviteInfoResponse;
import cn.com.solrito.common.BaseFragment;
import cn.com.solrito.common.callback.BaseCallback;
import cn.com.solrito.common.util.DialogHelper;
import cn.com.solrito.common.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

public class InviteFriendListFragment extends BaseFragment implements XRecyclerView.LoadingListener {


    private XRecyclerView recyclerView;
    /**
     * This is the page last requested or confirmed by the server; a successful response overwrites
     * it with the server's value.
     */
    private int pageIndex;
    private boolean hasNextPage;
    private InviteFriendAdapter2 adapter;
    private ArrayList<InviteInfoResponse> inviteList;

    @Override public int getLayoutId() {
        return R.layout.invitefriend_reward_layout;
    }

    @Override protected void initViews() {
        recyclerView = (XRecyclerView) findView(R.id.recyler_view);
        recyclerView = (XRecyclerView) findView(R.id.recyler_view);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoaddingMoreProgressStyle(4);
        recyclerView.setLoadingListener(this);
    }

    @Override protected void initData(Bundle savedInstanceState) {
        inviteList = new ArrayList<InviteInfoResponse>();
        // The adapter is built around the same list that the reload branch clears and refills.
        adapter = new InviteFriendAdapter2(activity, inviteList);
        recyclerView.setAdapter(adapter);
        recyclerView.refresh();
    }

    // loadType: 0 or 1 reloads the first page, 2 loads the next page
    private void loadPage(final int loadType) {
        // For example, after page 2 with hasNextPage true, a load-more asks for page 3; any
        // refresh asks for page 0.
        if (2 == loadType && hasNextPage) {
            pageIndex = pageIndex + 1;
        } else {
            pageIndex = 0;
        }
        ActivityApi.getInstance().getInviteList(pageIndex, new BaseCallback<GetInviteListResponse>() {
            @Override public void onResult(GetInviteListResponse result) {
                if (isAdded()) {
                    // The server's page number and more flag replace the local guesses, so the
                    // next request starts from what was actually returned.
                    pageIndex = result.pageIndex;
                    hasNextPage = result.hasNextPage;
                    // A reload replaces the content and ends the pull indicator; a null item list
                    // leaves the list empty.
                    if (loadType == 0 || loadType == 1) {
                        inviteList.clear();
                        if (result.items != null) {
                            inviteList.addAll(result.items);
                        }
                        adapter.setData(inviteList);
                        recyclerView.refreshComplete();
                    } else if (result.items != null) {
                        // A load-more appends only the new page through the adapter and leaves the
                        // earlier rows in place.
                        adapter.addData(result.items);
                    }
                    // The footer's load-more state follows the server flag after every successful
                    // load.
                    recyclerView.setHasMore(hasNextPage);
                }
            }

            @Override public void onError(String message) {
                if (isAdded()) {
                    // On error, reloads stop the refresh indicator; a failed load-more ends the
                    // footer, so scrolling asks for the same page again.
                    if (loadType == 0 || loadType == 1) {
                        recyclerView.refreshComplete();
                    } else {
                        // The next load-more asks for the failed page again.
                        if (hasNextPage) {
                            // For example, a failed request for page 3 steps pageIndex back to 2,
                            // so the next load-more asks for 3 again.
                            pageIndex = pageIndex - 1;
                        }
                        recyclerView.setHasMore(hasNextPage);
                    }
                    DialogHelper.showToast(activity, message);
                }
            }
        });
    }

    @Override public void onRefresh() {
        loadPage(1);
    }

    @Override public void onLoadMore() {
        loadPage(2);
    }
}
