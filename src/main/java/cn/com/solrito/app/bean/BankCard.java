package cn.com.solrito.app.bean;

import java.io.Serializable;

public class BankCard implements Serializable{
    /**
     * Only 2 counts as bound, because 0 and 1 are treated the same.
     */
    public int bankState;//0 未激活 1 可绑  未激活和可绑没有区别 2 已绑
    public int id;
    public int bankicon;//银行卡的图标
    public int bankBackgroundIcon;//银行卡的背景
    public String bankName;//银行名字
    public String bankNumber;//银行卡的尾号
    public String TransferInfo;//转账信息二维码
    public String urgentInfo;//紧急联系人
}
