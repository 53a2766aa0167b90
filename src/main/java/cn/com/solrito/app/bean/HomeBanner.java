/*
 * Serializable banner entry with a title, a string id, an image source and a target URL.
 */
package cn.com.solrito.app.bean;

import java.io.Serializable;

public class HomeBanner implements Serializable {
    public String title;
    public String id;
    public String imageSource;
    public String targetUrl;
}
