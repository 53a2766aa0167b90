// Stand-in for the Sina Weibo SDK 3.x, which no registry serves: a list of statuses read from a reply.
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusList {

    public int total_number;

    // Null when the text is not a JSON object.
    public static StatusList parse(String json) {
        try {
            StatusList list = new StatusList();
            // Only total_number is read; the SDK's class also parses the statuses.
            list.total_number = new JSONObject(json).optInt("total_number");
            return list;
        } catch (JSONException e) {
            return null;
        }
    }
}
