/*
 * Request body carrying one auth string.
 */
package cn.com.solrito.app.bean.httpRequest;

public class UserInfoRequest {
    public String auth;
}
