// Stand-in for the Sina Weibo SDK 3.x, which no registry serves: a web page shared to Weibo.
package com.sina.weibo.sdk.api;

public class WebpageObject extends BaseMediaObject {
    public String defaultText;
}
