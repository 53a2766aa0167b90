/*
 * Declares the calls a page's script can make into the app: two string getters, a login trigger,
 * show and hide, and a content hand-off.
 */
package cn.com.solrito.common.http;

/**
 * Bridge that web pages reach as "JYMJavaScriptInterface"; implementations mark each method with
 * {@code @JavascriptInterface}.
 */
public interface JYMJavaScript {
    String getAuthorization();

    void doLogin();

    void hideAction();

    void showAction();

    String getCellPhone();

    void doContent(String content);
}
