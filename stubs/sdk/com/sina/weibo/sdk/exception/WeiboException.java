// Stand-in for the Sina Weibo SDK 3.x, which no registry serves: an error reported by Weibo.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

    public WeiboException(String message) {
        super(message);
    }
}
