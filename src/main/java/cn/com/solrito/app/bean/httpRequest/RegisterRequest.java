/*
 * Registration request body; clientType defaults to "902" and contractId to 0 unless set.
 */
package cn.com.solrito.app.bean.httpRequest;

public class RegisterRequest {
    public String token;
    public String password;
    public String inviteBy;//谁邀请的 手机号
    public String outletCode;
    public String clientType = "902";
    public long contractId;
}
