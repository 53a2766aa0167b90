// Stand-in for the Xiaomi push SDK, which no registry serves: the push client. Nothing reaches
// a push service: registering makes a local registration id, and aliases are kept in memory.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MiPushClient {

    private static String regId;
    private static final List<String> aliases = new ArrayList<String>();

    public static void registerPush(Context context, String appId, String appKey) {
        // The id is ready at once and no command result follows; the SDK registers with its
        // service first.
        if (regId == null) {
            regId = UUID.randomUUID().toString();
        }
    }

    public static String getRegId(Context context) {
        return regId;
    }

    public static void setAlias(Context context, String alias, String category) {
        if (!aliases.contains(alias)) {
            aliases.add(alias);
        }
    }

    public static void unsetAlias(Context context, String alias, String category) {
        aliases.remove(alias);
    }

    public static List<String> getAllAlias(Context context) {
        return new ArrayList<String>(aliases);
    }

    public static void unsubscribe(Context context, String topic, String category) {
    }

    public static void reportMessageClicked(Context context, String messageId) {
    }
}
