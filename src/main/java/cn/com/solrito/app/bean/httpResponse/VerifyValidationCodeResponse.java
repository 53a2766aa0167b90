/*
 * The guid that names one verification attempt, and its token.
 */
package cn.com.solrito.app.bean.httpResponse;

//验证码准备
public class VerifyValidationCodeResponse extends BaseResponse {

    /**
     * guid : 本次验证的标识
     * token : 令牌
     */

    public String guid;
    public String token;
}
