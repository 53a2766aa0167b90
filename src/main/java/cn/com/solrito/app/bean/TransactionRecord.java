package cn.com.solrito.app.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class TransactionRecord implements Serializable {
    public ArrayList<WalletTermParameterInfo> transDetailList;
    public ArrayList<WalletTermParameterInfo> transAmountList;
    public String appName;
    public String appIconUrl;
    public String merchantNo;//	商户编号	str	TXZ
    /**
     * Money comes as decimal strings such as 4561.00. Parse them as decimal, not float.
     */
    public String totalMoney;//	交易金额	str	4561.00
    public String orderStatus;//	订单状态	str
    /**
     * yyyyMMddHHmmss, for example 20160918125612.
     */
    public String finishTime;//	完成时间	str	20160918125612
    public String rechargeMobileNo;//	充值手机号	str
    public String bankCardMoney;//	银行卡扣除金额	str
    public String commodityName;//	名称	str	大众加油卡3000元
    public String couponAmount;//	积分红包扣除金额	str
    public String cellNo;//	银行预留手机号/乘车人信息	str
    public String accountAmount;//	账户余额扣除金额	str

    /**
     * Lets header rows sit in the same list as records.
     */
    public boolean isSection;//是否是段落
}
