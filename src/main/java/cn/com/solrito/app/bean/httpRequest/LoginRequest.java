/*
 * Request body carrying one token string for login.
 */
package cn.com.solrito.app.bean.httpRequest;

public class LoginRequest {
    public String token;
}
