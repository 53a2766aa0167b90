/*
 * YiLian authentication result: transaction state, pay state and a remark describing the outcome.
 */
package cn.com.solrito.app.bean.httpResponse;

//易联鉴权
public class YiLianVerifyResponse extends BaseResponse {

    /**
     * transState : 0000
     * payState : 00A4
     * remark : 描述
     */

    public String transState;
    public String payState;
    public String remark;
}
