/*
 * Shows today's recommended friends in a pull-to-refresh list and lets the user add one from a
 * row. initData restores the list from saved state or starts empty, then hands that same list to
 * the adapter. It sets reward display from the common config and starts a refresh; the fetch
 * itself runs in onRefresh through loadRecommendedFriends. Each response replaces the list
 * contents in place and shows a notice when nothing is left. A successful add refreshes the list
 * again.
 */
package cn.com.solrito.app.fragments.AddFriendsFragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.solrito.app.R;
import cn.com.solrito.app.adapter.InviteFriendAdapter;
import cn.com.solrito.app.api.ConfigManager;
import cn.com.solrito.app.api.FriendManager;
import cn.com.solrito.app.bean.CommonConfig;
import cn.com.solrito.app.bean.RecommendFriendInfo;
import cn.com.solrito.app.bean.httpResponse.AddFriendByUserIdentifierResponse;
import cn.com.solrito.app.bean.httpResponse.GetRecommendFriendsRespons;
import cn.com.solrito.common.BaseFragment;
import cn.com.solrito.common.callback.BaseCallback;
import cn.com.solrito.common.util.DialogHelper;
import cn.com.solrito.common.view.xrecyclerview.XRecyclerView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class RecommendedDailyFragment extends BaseFragment implements View.OnClickListener, XRecyclerView.LoadingListener {
    private XRecyclerView recyclerView;
    private InviteFriendAdapter adapter;
    /**
     * The adapter holds this exact list instance, so its contents are changed with clear and
     * addAll rather than by reassigning the field; otherwise the adapter would keep showing the
     * old list.
     */
    private ArrayList<RecommendFriendInfo> friends;
    private TextView noticeText;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_recommen_daily;
    }

    @Override
    protected void initViews() {
        recyclerView = (XRecyclerView) findView(R.id.recyler_view);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoaddingMoreProgressStyle(4);
        recyclerView.setLoadingListener(this);
        // Paging is off, which is why onLoadMore has no body.
        recyclerView.setLoadingMoreEnabled(false);
        noticeText = (TextView) findView(R.id.recommend_notice_text);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the current recommendations so a recreated fragment can show them; initData reads
        // them back under the same key.
        outState.putSerializable("DATA_TAG", friends);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            friends = (ArrayList<RecommendFriendInfo>) savedInstanceState.getSerializable("DATA_TAG");
        } else {
            friends = new ArrayList<>();
        }

        // The adapter is built after friends is set so that both share one list.
        adapter = new InviteFriendAdapter(activity, friends);
        CommonConfig config = ConfigManager.getInstance().getCommonConfig();
        // switchShowReward from the common config decides whether the adapter shows rewards on
        // each row.
        adapter.setShowRewards(config.switchShowReward);

        adapter.setListener(new InviteFriendAdapter.OnInviteClickListener() {
            @Override
            public void onInviteClick(int position) {
                // Clicks whose position is at or past the list size are ignored, for example when
                // a refresh has just emptied the list.
                if (position < friends.size()) {
                    addRecommendedFriend(position);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingMoreEnabled(false);
        // Even restored data is reloaded: the refresh leads to onRefresh, and its response
        // replaces the restored items.
        recyclerView.refresh();
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
    }

    @Override
    public void onRefresh() {
        loadRecommendedFriends();
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * 获取推荐好友
     */
    private void loadRecommendedFriends() {
        FriendManager.getInstance().getRecommendFriends(new BaseCallback<GetRecommendFriendsRespons>() {
            @Override
            public void onResult(GetRecommendFriendsRespons response) {
                if (isAdded()) {
                    // Clearing before addAll makes each response replace the list rather than
                    // append to it; a null friends field in the response leaves the list empty.
                    if (friends.size() > 0) {
                        friends.clear();
                    }

                    ArrayList<RecommendFriendInfo> objs = response.friends;
                    if (objs != null) {
                        friends.addAll(objs);
                    }

                    // With zero friends after the update, the notice text is shown saying today's
                    // recommendations are used up and to come back tomorrow; with one or more it
                    // is hidden.
                    if (friends.size() > 0) {
                        noticeText.setVisibility(View.GONE);
                    } else {
                        noticeText.setVisibility(View.VISIBLE);
                        noticeText.setText("今日好友已推荐完\n明天再来吧！");
                    }

                    // Dropping pooled row views before notifying makes every row bind to a freshly
                    // created view for the new data.
                    recyclerView.getRecycledViewPool().clear();
                    adapter.notifyDataSetChanged();
                    // The refresh indicator is ended on both success and error, so the spinner
                    // never stays up after a reply.
                    recyclerView.refreshComplete();
                }
            }

            @Override
            public void onError(String message) {
                if (isAdded()) {
                    recyclerView.refreshComplete();
                    DialogHelper.showCenteredToast(activity, message);
                }
            }
        });
    }

    /**
     * 添加推荐好友
     */
    private void addRecommendedFriend(int position) {
        DialogHelper.showProgressDialog(activity);
        // The identifier is read from the row at this position; the listener has already checked
        // that the position is inside the list.
        FriendManager.getInstance().addFriendByUserIdentifier(friends.get(position).friendIdentifier, new BaseCallback<AddFriendByUserIdentifierResponse>() {
            @Override
            public void onResult(AddFriendByUserIdentifierResponse response) {
                if (isAdded()) {
                    DialogHelper.dismissProgressDialog(activity);
                    DialogHelper.showCenteredToast(activity, response.resultDesc);
                    // After a successful add the whole list is fetched again; on error the list is
                    // left as it is.
                    recyclerView.refresh();
                }
            }

            @Override
            public void onError(String message) {
                if (isAdded()) {
                    DialogHelper.dismissProgressDialog(activity);
                    DialogHelper.showCenteredToast(activity, message);
                }
            }
        });
    }
}
