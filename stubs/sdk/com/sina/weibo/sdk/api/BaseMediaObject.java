// Stand-in for the Sina Weibo SDK 3.x, which no registry serves: the content shared to Weibo.
package com.sina.weibo.sdk.api;

public abstract class BaseMediaObject {
    public String actionUrl;
    public String identify;
    public String title;
    public String description;
}
