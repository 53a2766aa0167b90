/*
 * Registers the device with Xiaomi push, sets its registration id as the alias and, once a user is
 * known, reports the user-to-device pairing to the server. When a notification is tapped,
 * handleNotification reads either the message's pageType extra or its URL-encoded JSON content
 * into a PushNoticeType. It then picks the screen to open from that notice's redirectType.
 * registerPush has to run first so that getRegId, used by bindDevice, has an id to return.
 */
package cn.com.solrito.app.net;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.com.solrito.app.AnnouncementDetailActivity;
import cn.com.solrito.app.BannerDetailActivity;
import cn.com.solrito.app.MainActivity;
import cn.com.solrito.app.StartActivity;
import cn.com.solrito.app.UnLockGestureActivity;
import cn.com.solrito.app.WebViewDetailActivity;
import cn.com.solrito.app.bean.PushNoticeType;
import cn.com.solrito.app.bean.events.NotifyEvent;
import cn.com.solrito.app.bean.httpRequest.UserDevicesRequest;
import cn.com.solrito.app.bean.httpResponse.UserDevicesResponse;
import cn.com.solrito.app.api2.UserDevicesService;
import cn.com.solrito.app.tinker.AppContextLike;
import cn.com.solrito.common.http.ApiClient;
import cn.com.solrito.common.util.Logger;

import com.google.gson.Gson;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.greenrobot.eventbus.EventBus;

import java.net.URLDecoder;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PushHelper {

    //小米推送注册
    public static void registerPush(Context context) {
        MiPushClient.registerPush(context, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
    }

    /**
     * Order matters: all old aliases are cleared before the registration id is set as the only
     * alias, so aliases from an earlier binding do not remain. With a null uid only the alias step
     * runs; the server call is asynchronous, its success is ignored and a failure is only logged.
     */
    public static void bindDevice(String uid) {
        //先清空之前的别名
        clearTopics(AppContextLike.getAppContextLike().getApplication());
        //设置regId为别名
        String regId = getRegId(AppContextLike.getAppContextLike().getApplication());
        MiPushClient.setAlias(AppContextLike.getAppContextLike().getApplication(), regId, null);
        if (uid != null) {//登录了，上传用户ID和设备的对应关系
            UserDevicesRequest userDevicesRequest = new UserDevicesRequest();
            userDevicesRequest.devicesId = regId;
            userDevicesRequest.userId = uid;
            ApiClient.create(UserDevicesService.class)
                    .setUserDevicesInfo(userDevicesRequest)
                    .enqueue(new Callback<UserDevicesResponse>() {
                        @Override
                        public void onResponse(Call<UserDevicesResponse> call, Response<UserDevicesResponse> response) {
                        }

                        @Override
                        public void onFailure(Call<UserDevicesResponse> call, Throwable t) {
                            if (t != null && t.getMessage() != null) {
                                Logger.error(t.getMessage());
                            }
                        }
                    });
        }
    }

    /**
     * Removes every alias the SDK reports and also unsubscribes from a topic of the same name; a
     * null or empty alias list leaves nothing to do.
     */
    public static void clearTopics(Context context) {
        List<String> alias_all = MiPushClient.getAllAlias(context);
        if (alias_all != null && !alias_all.isEmpty()) {
            for (String alias : alias_all) {
                MiPushClient.unsetAlias(context, alias, null);
                MiPushClient.unsubscribe(context, alias, null);
            }
        }
    }

    public static String getRegId(Context context) {
        return MiPushClient.getRegId(context);
    }

    /**
     * The pageType extra wins over the message body: only when it is absent is the content
     * URL-decoded and parsed as JSON, and a parse failure is logged and treated like an empty
     * notice. redirectType 1 opens BannerDetailActivity and 2 opens WebViewDetailActivity, both
     * with the url and title. 4 opens the main, unlock or start screen, and any other value, 3
     * included, ends in the announcement detail.
     */
    public static void handleNotification(Context context, MiPushMessage message) {
        PushNoticeType pushType = null;
        //取自定义参数
        String pageType = (String) message.getExtra().get("pageType");
        if (pageType != null) {
            pushType = new PushNoticeType();
            switch (pageType.trim()) {
                case "web":
                case "html":
                case "htm":
                    pushType.redirectType = 1;
                    pushType.webUrl = (String) message.getExtra().get("pageUrl");
                    pushType.webTitle = (String) message.getExtra().get("pageTitle");
                    break;
                case "noShareWeb":
                    pushType.redirectType = 2;
                    pushType.webUrl = (String) message.getExtra().get("pageUrl");
                    pushType.webTitle = (String) message.getExtra().get("pageTitle");
                    break;
                case "wallet":
                    pushType.redirectType = 3;
                    break;
                case "verification":
                    pushType.redirectType = 4;
                    pushType.pushType = 1;
                    break;
                case "product":
                    pushType.redirectType = 4;
                    pushType.pushType = 2;
                    break;
                case "birthday":
                    pushType.redirectType = 4;
                    pushType.pushType = 3;
                    break;
            }
        } else {//没有自定义参数，解析消息内容
            String content = message.getContent();
            if (!TextUtils.isEmpty(content)) {
                Gson gson = new Gson();
                try {
                    pushType = gson.fromJson(URLDecoder.decode(content), PushNoticeType.class);
                } catch (Exception e) {
                    Logger.error(e.getMessage());
                }
            }
        }
        // Keeps the branches below from dereferencing null when neither source produced a notice.
        if (pushType == null)
            pushType = new PushNoticeType();
        Intent intent = new Intent();
        // The context may not be an Activity, and Android requires FLAG_ACTIVITY_NEW_TASK to start
        // an activity from such a context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (pushType.redirectType == 1) {
            intent.setClass(context, BannerDetailActivity.class);
            intent.putExtra("url", pushType.webUrl);
            intent.putExtra("title", pushType.webTitle);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else if (pushType.redirectType == 2) {
            intent.setClass(context, WebViewDetailActivity.class);
            intent.putExtra("url", pushType.webUrl);
            intent.putExtra("title", pushType.webTitle);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else if (pushType.redirectType == 4) {
            // App already running: bring forward the unlock screen if it is the base of a task,
            // otherwise the main screen. Then tell in-app subscribers the pushType through a
            // non-sticky event, which reaches only subscribers registered when it is posted.
            if (isActivityRunning(context, MainActivity.class)) {
                if (isActivityRunning(context, UnLockGestureActivity.class)) {
                    intent.setClass(context, UnLockGestureActivity.class);
                } else {
                    intent.setClass(context, MainActivity.class);
                }
                context.startActivity(intent);
                EventBus.getDefault().post(new NotifyEvent(pushType.pushType));
                // Return early because this branch has already started its activity; falling
                // through would start a second one.
                return;
            }
            // Cold start: here the pushType travels to the start screen as the PUSH_TYPE extra
            // rather than as an event.
            intent.setClass(context, StartActivity.class);
            intent.putExtra("PUSH_TYPE", pushType.pushType);
        } else {//跳转到公告详情
            // Stores true under "ANNOUNCEMENT_INFO" plus message.getMessageId() before opening the
            // detail.
            PreferenceUtils.putBoolean(context, "ANNOUNCEMENT_INFO" + message.getMessageId(), true);
            intent.setClass(context, AnnouncementDetailActivity.class);
            Bundle bundle = new Bundle();
            // The whole MiPushMessage is handed to the detail screen as a Serializable under
            // key_message.
            bundle.putSerializable("key_message", message);
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    /**
     * Check the Activity is running
     */
    private static boolean isActivityRunning(Context context, Class<?> cls) {
        // True only if the class resolves to a component that is the base activity of one of at
        // most 10 running tasks; an instance sitting above another activity in a task is not
        // counted.
        Intent intent = new Intent(context, cls);
        ComponentName cmpName = intent.resolveActivity(context.getPackageManager());
        boolean flag = false;
        if (cmpName != null) { //activity is been found
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(10);
            for (ActivityManager.RunningTaskInfo taskInfo : runningTaskInfos) {
                if (taskInfo.baseActivity.equals(cmpName)) {
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }
}
