/*
 * Serializable deposit request; amount is a long, so it carries no fractional part.
 */
package cn.com.solrito.app.bean.httpRequest;

import java.io.Serializable;

public class DepositByYiLianRequest implements Serializable{
    public String paymentPassword;
    public String bankCardNo;
    public String smsCode;
    public String batchNo;
    public long amount;
}
