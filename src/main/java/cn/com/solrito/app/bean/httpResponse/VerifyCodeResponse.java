package cn.com.solrito.app.bean.httpResponse;

/**
 * The VeriCodeResponse fields plus the token a verified code gives.
 */
public class VerifyCodeResponse extends VeriCodeResponse {

    /**
     * token : 验证通过后的令牌
     */

    public String token;
}
