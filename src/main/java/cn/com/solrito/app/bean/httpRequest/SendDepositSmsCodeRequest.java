package cn.com.solrito.app.bean.httpRequest;

public class SendDepositSmsCodeRequest {
    /**
     * paymentPassword : string
     * bankCardNo : string
     * batchNo : string
     */

    public String paymentPassword;
    public String bankCardNo;
    /**
     * Same first two fields as SendSmsCodeRequest, plus batchNo.
     */
    public String batchNo;
}
