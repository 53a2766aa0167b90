/*
 * Request body pairing a token with the login password to set.
 */
package cn.com.solrito.app.bean.httpRequest;

public class ResetLoginPwdRequest {
    public String token;
    public String password;
}
