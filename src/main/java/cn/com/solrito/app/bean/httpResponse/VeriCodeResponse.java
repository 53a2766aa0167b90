/*
 * Whether a verification code was sent, and how many more sends are allowed.
 */
package cn.com.solrito.app.bean.httpResponse;

//发送验证码
public class VeriCodeResponse extends BaseResponse {

    /**
     * success : true
     * remainCount : 剩余次数 -1表示已达上限
     */

    public boolean success;
    public int remainCount;
}
