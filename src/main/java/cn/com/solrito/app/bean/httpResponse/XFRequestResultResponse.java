/*
 * Result flag, failure message and XianFeng sequence number of a pre-deposit or a code resend.
 */
package cn.com.solrito.app.bean.httpResponse;

//先锋预充值 / 重发验证码
public class XFRequestResultResponse extends BaseResponse {

    /**
     * result : true
     * message : 失败原因
     * sequenceNo : 先锋流水号
     */

    public boolean result;
    public String message;
    public String sequenceNo;
}
