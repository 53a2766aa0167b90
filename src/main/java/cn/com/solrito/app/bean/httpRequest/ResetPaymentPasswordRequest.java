/*
 * Request body with password, token, credential number and real name strings.
 */
package cn.com.solrito.app.bean.httpRequest;

public class ResetPaymentPasswordRequest {

    public String password;
    public String token;
    public String credentialNo;
    public String userRealName;
}
