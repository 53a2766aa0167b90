// Stand-in for the Sina Weibo SDK 3.x, which no registry serves: the message of a share request.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public BaseMediaObject mediaObject;
}
