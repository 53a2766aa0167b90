/*
 * Result of resending a YiLian SMS code: state code, description and batch number.
 */
package cn.com.solrito.app.bean.httpResponse;

//易联重发验证码
public class YiLianResendSmsCodeResultResponse extends BaseResponse {

    /**
     * transState : 0000
     * transDesc : 描述
     * batchNo : 批次号
     */

    public String transState;
    public String transDesc;
    public String batchNo;
}
