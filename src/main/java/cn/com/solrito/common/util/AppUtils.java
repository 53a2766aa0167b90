/*
 * Static helpers for opening this app's store page and for reading a URL's query string.
 * openAppMarket sends a view intent with a market URI built from the package name, and shows a
 * short toast when no activity can handle it. parseUrlParams splits the query into key/value
 * pairs, decodes each part as UTF-8 and groups values under repeated keys.
 */
package cn.com.solrito.common.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用功能帮助类
 *
 */
public final class AppUtils {
    /**
     * 打开应用市场
     */
    public static void openAppMarket(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context such as the
            // application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast toast = Toast.makeText(context, "您的手机没有安装应用市场", Toast.LENGTH_SHORT);
            if (!(toast instanceof Toast)) {
                toast.show();
            } else {
                VdsAgent.showToast((Toast) toast);
            }
        }
    }

    public static Map<String, List<String>> parseUrlParams(String url) throws UnsupportedEncodingException {
        Map<String, List<String>> params = new HashMap<String, List<String>>();
        String[] urlParts = url.split("\\?");
        if (urlParts.length > 1) {
            String params_url = urlParts[1];
            String[] params_array = params_url.split("&");
            for (String p : params_array) {
                String[] keyVal = p.split("=");
                String param = URLDecoder.decode(keyVal[0], "UTF-8");
                String value = keyVal.length > 1 ? URLDecoder.decode(keyVal[1], "UTF-8") : "";
                List<String> subParams = params.get(param);
                if (subParams == null) {
                    subParams = new ArrayList<String>();
                    params.put(param, subParams);
                }
                subParams.add(value);
            }
        }
        return params;
    }
}
