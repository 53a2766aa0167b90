package cn.com.solrito.app.bean.httpResponse;

public class DepositByJytResponse extends BaseResponse{

    /**
     * amount : 1000
     * transactionIdentifier : BDE201609100000000001
     * transState : 1
     * transDate : 2016-09-10 15:41:25
     * remark : （+）充值已提交 <br> &nbsp &nbsp &nbsp &nbsp &nbsp &nbsp —该笔充值金额虽已冻结，但尚未到账，暂时无法消费。
     */

    public long amount;
    public String transactionIdentifier;
    public int transState;
    public String transDate;
    /**
     * remark carries HTML markup and entities, so showing it as plain text leaves tags and
     * entities visible.
     */
    public String remark;
}
