// Stand-in for the Sina Weibo SDK 3.x, which no registry serves: a request sent to Weibo.
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {
    public String transaction;
}
