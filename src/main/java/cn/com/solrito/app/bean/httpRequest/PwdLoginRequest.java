/*
 * Request body pairing a login name with a password.
 */
package cn.com.solrito.app.bean.httpRequest;

public class PwdLoginRequest {
    public String loginName;
    public String password;
}
