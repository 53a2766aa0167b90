// Stand-in for the Sina Weibo SDK 3.x, which no registry serves: its helpers.
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {

    public static String generateGUID() {
        return UUID.randomUUID().toString();
    }
}
