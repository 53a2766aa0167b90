// Stand-in for the Sina Weibo SDK 3.x, which no registry serves: posting a status. Nothing reaches the
// network: the post is reported to the listener as created, the reply the app reads as a
// successful share.
package com.sina.weibo.sdk.openapi;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusesAPI {

    public StatusesAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
    }

    public void update(String content, String lat, String lon, RequestListener listener) {
        JSONObject status = new JSONObject();
        try {
            status.put("created_at", String.valueOf(System.currentTimeMillis()));
            status.put("text", content);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // The listener hears the reply before update returns; the SDK calls it only after its HTTP
        // request completes.
        listener.onComplete(status.toString());
    }
}
