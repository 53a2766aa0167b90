package cn.com.solrito.app.bean;

import java.io.Serializable;

public class IssueProductPuHuiZhongYinDebtorBasicInfo implements Serializable {
    public String originalDebtorName;//姓名
    public String originalDebtorBirthday;//生日string	是
    /**
     * A String holding 0 or 1, not an int.
     */
    public String originalDebtorSex;//性别int	是	0 0:男 1:女
    /**
     * The only boolean in this bean.
     */
    public boolean originalDebtorMarriage;//婚姻 bool	是	true
    public String originalDebtorBeneficiaryAddress;//受益人手机号	string	否
    public String originalDebtorAddress;//居住地址string	否	陕西
    public String originalDebtorPlaceOfResidence;//户籍所在地	string	否	陕西
    public String cardNo;//银行卡号	string	否
    public String jobTitle;//职位
    /**
     * A String carrying the enum number. Null means not provided.
     */
    public String education;// 学历 int	是	4 学历,枚举：null 未提供 , 0:不详, 1:小学, 2:初中, 3:高中, 4:大专, 5:本科, 6:硕士, 7:博士, 8:博士后, 9:其它,10:高中/技校/其它
}
