/*
 * Serializable share payload of content text and a target URL; CommonConfig exposes one as
 * inviteInfo.
 */
package cn.com.solrito.app.bean;

import java.io.Serializable;

public class SocialShareBean implements Serializable {

    /**
     * content : content
     * targetUrl : url
     */

    public String content;
    public String targetUrl;

}
