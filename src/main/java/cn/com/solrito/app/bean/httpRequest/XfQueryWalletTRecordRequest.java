package cn.com.solrito.app.bean.httpRequest;

public class XfQueryWalletTRecordRequest {
    /**
     * pageSize defaults to 0 when it is not assigned.
     */
    public int pageSize;
    public String appType; //"0",  //0: 无过滤,默认无过滤; 1. 订单 2.商户转单 3.入账  4.充值
    public String merchantNo;
}
