/*
 * Shows the pending messages returned by FriendManager.getUnprocessedMessages in a pull-to-refresh
 * list and sends the user's choice for each row back through FriendManager. initData builds the
 * adapter over the shared messages list, clears the stored unread flag, posts a PushMsgBean and
 * starts a refresh; onRefresh calls loadMessages, which replaces the list's contents with the
 * server's. Row buttons route by message type to one of four FriendManager calls, and the one-key
 * button sends a batch request. Each successful action triggers another refresh, so rows are
 * reloaded from the server rather than edited locally.
 */
package cn.com.solrito.app;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import cn.com.solrito.app.adapter.MessageAdapter;
import cn.com.solrito.app.api.AccountManager;
import cn.com.solrito.app.api.ConfigManager;
import cn.com.solrito.app.api.FriendManager;
import cn.com.solrito.app.base.BaseActivity;
import cn.com.solrito.app.bean.PushMsgBean;
import cn.com.solrito.app.bean.UnProcessedMessageInfo;
import cn.com.solrito.app.bean.httpResponse.AddFriendByUserIdentifierResponse;
import cn.com.solrito.app.bean.httpResponse.ChangeFriendResponse;
import cn.com.solrito.app.bean.httpResponse.GetUnProcessedMessagesResponse;
import cn.com.solrito.app.bean.httpResponse.MessageBatchProcessingResponse;
import cn.com.solrito.app.net.PreferenceUtils;
import cn.com.solrito.common.callback.BaseCallback;
import cn.com.solrito.common.util.DialogHelper;
import cn.com.solrito.common.view.xrecyclerview.XRecyclerView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MyMessageActivity extends BaseActivity implements View.OnClickListener, XRecyclerView.LoadingListener {
    private XRecyclerView recyclerView;
    private MessageAdapter adapter;
    /**
     * Backing list shared with MessageAdapter. loadMessages clears and refills this same object
     * instead of assigning a new one, so the adapter sees the new rows after notifyDataSetChanged.
     */
    private ArrayList<UnProcessedMessageInfo> messages;
    /**
     * Batch-process button; loadMessages switches its background drawable depending on whether any
     * messages came back.
     */
    private TextView oneKeyImage;
    private TextView noticeView;
    /**
     * Empty-state text, used both for the no-friends hint in initData and for the no-messages hint
     * in loadMessages.
     */
    private TextView emptyText;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_my_message);

        titleBar.setTitle("我的信息");
        recyclerView = (XRecyclerView) findViewById(R.id.recyler_view);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoaddingMoreProgressStyle(4);
        recyclerView.setLoadingListener(this);
        // Only pull-to-refresh is used, because loadMessages takes the whole pending list from a
        // single getUnprocessedMessages response with no paging.
        recyclerView.setLoadingMoreEnabled(false);
        oneKeyImage = (TextView) findViewById(R.id.one_key_image);
        noticeView = (TextView) findViewById(R.id.my_message_notice);
        oneKeyImage.setOnClickListener(this);
        emptyText = (TextView) findViewById(R.id.notice_text);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTitleColor(ContextCompat.getColor(this, R.color.white));
        titleBar.setDividerIsVisible(false);
        titleBar.setBackgroundColor(ContextCompat.getColor(this, R.color.bc73));
        titleBar.setLeftImageResource(R.mipmap.ic_white_back);
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the current rows under "DATA_TAG". initData and onRestoreInstanceState read the
        // same key, so it must stay identical in all three places.
        outState.putSerializable("DATA_TAG", messages);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            messages = (ArrayList<UnProcessedMessageInfo>) savedInstanceState.getSerializable("DATA_TAG");
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        // A restored bundle supplies the saved list; otherwise an empty list is created for the
        // adapter to hold.
        if (savedInstanceState != null) {
            messages = (ArrayList<UnProcessedMessageInfo>) savedInstanceState.getSerializable("DATA_TAG");
        } else {
            messages = new ArrayList<>();
        }

        // The notice shows the configured text only when both friendMsg and member info exist.
        // With friendMsg set but no member info, the view stays visible with its layout text; with
        // friendMsg null, it is hidden.
        if (ConfigManager.getInstance().getCommonConfig().friendMsg != null) {
            if (AccountManager.getInstance().getMemberInfo() != null) {
                noticeView.setText(ConfigManager.getInstance().getCommonConfig().friendMsg);
            }
        } else {
            noticeView.setVisibility(View.GONE);
        }
        adapter = new MessageAdapter(this,messages);
        adapter.setListener(new MessageAdapter.MessageActionListener() {
            @Override
            public void onRejectClicked(int position) {
                // Guards against a stale position after the list was refilled. Types other than 0
                // and 1 fall through with no request.
                if (position < messages.size()) {
                    UnProcessedMessageInfo message = messages.get(position);
                    // On reject, type 0 goes to deleteFriend through ignoreFriend and type 1 goes
                    // to unmuteFriend through acceptFriend. The accept handler below maps the same
                    // types to addFriend and muteFriend.
                    switch (message.type) {
                        case 0:
                            ignoreFriend(message.friendIdentifier);
                            break;
                        case 1:
                            acceptFriend(message.friendIdentifier);
                            break;
                    }
                }
            }

            @Override
            public void onAcceptClicked(int position) {
                if (!messages.isEmpty() && position < messages.size()) {
                    UnProcessedMessageInfo message = messages.get(position);
                    switch (message.type) {
                        case 0:
                            addFriend(message.friendIdentifier);
                            break;
                        case 1:
                            rejectFriend(message.friendIdentifier);
                            break;
                    }
                }
            }
        });
        adapter.notifyDataSetChanged();
        recyclerView.setAdapter(adapter);
        // Starts the first load; the loading listener's onRefresh calls loadMessages.
        recyclerView.refresh();
        List friends = FriendManager.getInstance().getFriendsList();
        // A null friends list leaves the hint hidden; only an empty list shows it, and
        // loadMessages may later overwrite the text.
        if (friends != null && friends.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText("您还没有添加好友哦！");
        }
        // Clears the stored unread flag when the screen opens, then posts a type 1 PushMsgBean on
        // the default EventBus for any subscribers.
        PreferenceUtils.putBoolean(this, "IS_HAVE_MESSAGE", false);
        PushMsgBean pushMsgBean = new PushMsgBean();
        pushMsgBean.type = 1;
        EventBus.getDefault().post(pushMsgBean);
    }

    private void loadMessages() {
        FriendManager.getInstance().getUnprocessedMessages(new BaseCallback<GetUnProcessedMessagesResponse>() {
            @Override
            public void onResult(GetUnProcessedMessagesResponse response) {
                // Clears in place so the adapter's reference stays valid. An empty response
                // therefore leaves the list empty and shows the no-messages hint.
                if (messages.size() > 0) {
                    messages.clear();
                }
                ArrayList<UnProcessedMessageInfo> list = response.messages;
                if (list.size() > 0) {
                    oneKeyImage.setBackgroundResource(R.drawable.red_radius);
                    emptyText.setVisibility(View.GONE);
                } else {
                    emptyText.setVisibility(View.VISIBLE);
                    emptyText.setText("暂时没有消息\n快去向好友索取奖励吧！");
                    oneKeyImage.setBackgroundResource(R.drawable.hs_radius);
                }
                messages.addAll(list);
                // Dropping pooled view holders makes every row rebind from the new contents
                // instead of reusing views built for the old rows.
                recyclerView.getRecycledViewPool().clear();
                adapter.notifyDataSetChanged();
                // Ends the refresh indicator; onError does the same but keeps the previous rows on
                // screen.
                recyclerView.refreshComplete();
            }

            @Override
            public void onError(String error) {
                recyclerView.refreshComplete();
            }
        });
    }

    /**
     * Sends unmuteFriend for the identifier. On success it shows the server's resultDesc and
     * refreshes, so the list reflects the server's current pending messages. On error it shows the
     * message and leaves the list unchanged.
     */
    private void acceptFriend(String userIdentifier) {
        DialogHelper.dismissProgressDialog(this);
        FriendManager.getInstance().unmuteFriend(userIdentifier, new BaseCallback<ChangeFriendResponse>() {
            @Override
            public void onResult(ChangeFriendResponse response) {
                DialogHelper.dismissProgressDialog(MyMessageActivity.this);
                DialogHelper.showCenteredToast(MyMessageActivity.this, response.resultDesc);
                recyclerView.refresh();
            }

            @Override
            public void onError(String error) {
                DialogHelper.dismissProgressDialog(MyMessageActivity.this);
                DialogHelper.showCenteredToast(MyMessageActivity.this, error);
            }
        });
    }

    /**
     * Same flow as acceptFriend but calls muteFriend, and on success it also posts a type 2
     * PushMsgBean.
     */
    private void rejectFriend(final String userIdentifier) {
        DialogHelper.dismissProgressDialog(this);
        FriendManager.getInstance().muteFriend(userIdentifier, new BaseCallback<ChangeFriendResponse>() {
            @Override
            public void onResult(ChangeFriendResponse response) {
                DialogHelper.dismissProgressDialog(MyMessageActivity.this);
                DialogHelper.showCenteredToast(MyMessageActivity.this, response.resultDesc);
                recyclerView.refresh();
                PushMsgBean pushMsgBean = new PushMsgBean();
                pushMsgBean.type = 2;
                EventBus.getDefault().post(pushMsgBean);
            }

            @Override
            public void onError(String error) {
                DialogHelper.dismissProgressDialog(MyMessageActivity.this);
                DialogHelper.showCenteredToast(MyMessageActivity.this, error);
            }
        });
    }

    /**
     * Adds the friend by identifier. Like rejectFriend, success refreshes the list and posts a
     * type 2 PushMsgBean.
     */
    private void addFriend(final String userIdentifier) {
        DialogHelper.dismissProgressDialog(this);
        FriendManager.getInstance().addFriendByUserIdentifier(userIdentifier, new BaseCallback<AddFriendByUserIdentifierResponse>() {
            @Override
            public void onResult(AddFriendByUserIdentifierResponse response) {
                DialogHelper.dismissProgressDialog(MyMessageActivity.this);
                DialogHelper.showCenteredToast(MyMessageActivity.this, response.resultDesc);
                recyclerView.refresh();
                PushMsgBean pushMsgBean = new PushMsgBean();
                pushMsgBean.type = 2;
                EventBus.getDefault().post(pushMsgBean);
            }

            @Override
            public void onError(String error) {
                DialogHelper.dismissProgressDialog(MyMessageActivity.this);
                DialogHelper.showCenteredToast(MyMessageActivity.this, error);
            }
        });
    }

    /**
     * Calls deleteFriend. Like acceptFriend, it refreshes on success without posting an event.
     */
    private void ignoreFriend(final String userIdentifier) {
        DialogHelper.dismissProgressDialog(this);
        FriendManager.getInstance().deleteFriend(userIdentifier, new BaseCallback<ChangeFriendResponse>() {
            @Override
            public void onResult(ChangeFriendResponse response) {
                DialogHelper.dismissProgressDialog(MyMessageActivity.this);
                DialogHelper.showCenteredToast(MyMessageActivity.this, response.resultDesc);
                recyclerView.refresh();
            }

            @Override
            public void onError(String error) {
                DialogHelper.dismissProgressDialog(MyMessageActivity.this);
                DialogHelper.showCenteredToast(MyMessageActivity.this, error);
            }
        });
    }

    @Override
    public void onRefresh() {
        loadMessages();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the GrowingIO agent before handling it.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.one_key_image:
                // The batch request goes out only when rows are loaded, and it passes no
                // identifiers from messages. Success refreshes and posts a type 2 PushMsgBean.
                // Toasts here use showToast rather than the centered variant used for single
                // actions.
                if (messages.size() > 0) {
                    DialogHelper.dismissProgressDialog(this);
                    FriendManager.getInstance().batchProcessMessages(new BaseCallback<MessageBatchProcessingResponse>() {
                        @Override
                        public void onResult(MessageBatchProcessingResponse response) {
                            DialogHelper.dismissProgressDialog(MyMessageActivity.this);
                            DialogHelper.showToast(MyMessageActivity.this, response.resultDesc);
                            recyclerView.refresh();
                            PushMsgBean pushMsgBean = new PushMsgBean();
                            pushMsgBean.type = 2;
                            EventBus.getDefault().post(pushMsgBean);
                        }

                        @Override
                        public void onError(String error) {
                            DialogHelper.dismissProgressDialog(MyMessageActivity.this);
                            DialogHelper.showToast(MyMessageActivity.this, error);
                        }
                    });
                }
                break;
        }
    }
}
