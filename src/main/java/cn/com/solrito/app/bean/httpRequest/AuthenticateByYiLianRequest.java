/*
 * Request body with identity, bank card and phone fields, all plain strings.
 */
package cn.com.solrito.app.bean.httpRequest;

public class AuthenticateByYiLianRequest {
    public String realName;
    public String credentialNo;
    public String bankCode;
    public String bankName;
    public String bankCardNo;
    public String cellphone;
}
