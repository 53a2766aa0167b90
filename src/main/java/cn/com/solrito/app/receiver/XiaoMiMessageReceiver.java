/*
 * Handles MiPush SDK callbacks for received messages, newly arrived notifications and command
 * results. A message with pass-through 0 goes to PushHelper. A message with pass-through 1 either
 * triggers a ConfigManager refresh chosen by a keyword, or is URL-decoded as JSON into a
 * PushMsgBean that is posted on EventBus when its type is 0. An arriving notification is passed to
 * the application's shared PushMessageHandler, which prepends it to the notice list saved under
 * "KEY_PUSH". Instance fields keep the latest topic, alias, accept-time window and command result,
 * while lastPushMessage is static and shared.
 */
package cn.com.solrito.app.receiver;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.com.solrito.app.api.ConfigManager;
import cn.com.solrito.app.bean.Notice;
import cn.com.solrito.app.bean.PushMsgBean;
import cn.com.solrito.app.net.CommonUtils;
import cn.com.solrito.app.net.PushHelper;
import cn.com.solrito.app.net.SerializableFileCache;
import cn.com.solrito.app.tinker.AppContextLike;
import cn.com.solrito.common.callback.BaseCallback;
import cn.com.solrito.common.util.Logger;

import com.google.gson.Gson;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 小米推送的回调类.此类是继承PushMessageReceiver
 */
public class XiaoMiMessageReceiver extends PushMessageReceiver {

    /**
     * The two values of message.getPassThrough() that are handled; any other value is ignored.
     */
    private static final int STATUS_NOTIFY = 0;
    private static final int STATUS_COMMAND = 1;
    private String mMessage;
    private String mTopic;
    private String mAlias;
    private String mStartTime;
    private String mEndTime;
    private String mReason;
    private String mCommand;
    /**
     * Stays -1 until the first command result arrives.
     */
    private long mResultCode = -1;

    /**
     * 收到通知后会调用这个方法
     */
    @Override
    public void onReceiveMessage(Context context, MiPushMessage message) {
        // Title, content and description are joined with no separator for the debug log.
        String log = "MiPushMessage=====>:" + message.getTitle() + message.getContent() + message
                .getDescription();
        mMessage = message.getContent();
        Logger.debug(log);

        // A topic takes priority over an alias. When both are empty, the fields keep whatever
        // earlier messages or command results set.
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
        Logger.debug("push--mTopic:" + mTopic);
        Logger.debug("push--mAlias:" + mAlias);
        lastPushMessage = message;
        // Every received message is reported as clicked, whatever its pass-through value.
        MiPushClient.reportMessageClicked(context, message.getMessageId());

        if (message.getPassThrough() == STATUS_NOTIFY) {
            PushHelper.handleNotification(context, lastPushMessage);
        } else if (message.getPassThrough() == STATUS_COMMAND) {

            // Fixed keywords in the content choose which configuration set ConfigManager reloads.
            // Anything else falls through to the JSON branch below.
            if ("asyncBankPayment".equals(message.getContent())) {
                ConfigManager.getInstance().fetchBankList(null);
            } else if ("asyncCommonConfig".equals(message.getContent())) {
                // The cast gives null a type, so the compiler binds the PairCallback overload of
                // checkWorkDay.
                ConfigManager.getInstance().checkWorkDay((ConfigManager.PairCallback<String>) null);
            } else if ("asyncCommonQuestions".equals(message.getContent())) {
                ConfigManager.getInstance().fetchQuestionSets();
            } else if ("asyncProductRisk".equals(message.getContent())) {
                ConfigManager.getInstance().fetchProductRisk();
            } else {
                // Any other content is treated as URL-encoded JSON. For example,
                // "%7B%22type%22%3A0%7D" decodes to {"type":0} and yields a bean with type 0.
                String msg = URLDecoder.decode(message.getContent());
                PushMsgBean bean = new Gson().fromJson(msg, PushMsgBean.class);

                // Only type 0 is posted to EventBus subscribers; beans of any other type are
                // dropped.
                if (bean.type == 0) {
                    EventBus.getDefault().post(bean);
                }
            }
        }
    }

    /**
     * 启动或者注销一次推送，都会调用这个方法
     */
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        // The result code and reason are stored for every command, including failed ones, before
        // the argument checks run.
        mResultCode = message.getResultCode();
        mReason = message.getReason();
        List<String> arguments = message.getCommandArguments();
        if (arguments != null) {
            // A register result with exactly one argument, the registration id, starts device
            // binding through PushHelper. The id itself is only logged here.
            if ("register".equals(command)) {
                if (arguments.size() == 1) {
                    String msg = arguments.get(0);
                    PushHelper.bindDevice(null);
                    Logger.debug("push--regid:" + msg);
                }
            } else if ("set-alias".equals(command)
                    || "unset-alias".equals(command)) {
                // Setting and clearing an alias both store the argument, so after unset-alias
                // mAlias still holds the alias that was removed.
                if (arguments.size() == 1) {
                    mAlias = arguments.get(0);
                    Logger.debug("push--" + command + ":" + mAlias);
                }
            } else if ("subscribe-topic".equals(command)
                    || "unsubscibe-topic".equals(command)) {
                if (arguments.size() == 1) {
                    mTopic = arguments.get(0);
                }
            } else if ("accept-time".equals(command)) {
                // accept-time carries two arguments, the start and end of the window, stored in
                // that order. Any other count is ignored.
                if (arguments.size() == 2) {
                    mStartTime = arguments.get(0);
                    mEndTime = arguments.get(1);
                }
            }
        }
    }

    /**
     * Static, so one last message is shared by every instance of this receiver. Both
     * onReceiveMessage and onNotificationMessageArrived overwrite it.
     */
    private static MiPushMessage lastPushMessage;
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        super.onNotificationMessageArrived(context,message);
        lastPushMessage = message;
        // Wraps the push in an android.os.Message and sends it to the application's shared
        // handler. The cache update then runs on that handler's looper rather than inside this
        // callback.
        android.os.Message message1 = android.os.Message.obtain();
        message1.obj = message;
        AppContextLike.getAppContextLike().getHandler().sendMessage(message1);
    }

    /**
     * 将到达的推送保存到本地通知列表的最前面
     */
    public static class PushMessageHandler extends Handler {

        @Override
        public void handleMessage(android.os.Message msg) {

            // obj carries the MiPushMessage that onNotificationMessageArrived placed there.
            MiPushMessage message = (MiPushMessage) msg.obj;
            ArrayList<Notice> notices;

            // Loads the whole saved list, which is null when nothing has been cached yet.
            notices = (ArrayList<Notice>) SerializableFileCache.readObject(
                    "KEY_PUSH");

            Notice notice = new Notice();
            notice.guid = message.getMessageId();
            notice.content = message.getDescription();
            notice.title = message.getTitle();
            // The arrival time is stored as formatted text rather than as a timestamp.
            notice.startDate = CommonUtils.formatCurrentDate("MM/dd/yyyy HH:mm:ss");

            if (notices == null) {
                notices = new ArrayList<>();
            }

            // Inserting at index 0 keeps the newest first: with [A, B] cached, a new C gives [C,
            // A, B], and the whole list is written back. Nothing here trims the list.
            notices.add(0, notice);
            SerializableFileCache.saveObject(notices, "KEY_PUSH");
        }
    }
}
