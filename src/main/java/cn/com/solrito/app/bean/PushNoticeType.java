/*
 * Push redirect data: a push type code, a web page title and URL, and a redirect type.
 */
package cn.com.solrito.app.bean;

public class PushNoticeType {
    //10 - 跳转至首页
    //11 - 跳转至action页
    //12-web页面

    public int pushType;
    public String webTitle;
    public String webUrl;
    public int redirectType;
}
