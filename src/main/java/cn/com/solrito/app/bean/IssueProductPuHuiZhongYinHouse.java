package cn.com.solrito.app.bean;

import java.io.Serializable;

public class IssueProductPuHuiZhongYinHouse implements Serializable {
    public String realtyCollateralId;//string 否 IzcxiyFC 房产ID
    /**
     * The only numeric field here. All the others are strings.
     */
    public int usageCounter;// int 否 0 使用次数
    public String address;// 地址 string 是 期哦睡地方 地址
    public String realtyCollateralAddress;// string 是 哦奇偶问问 房产地址
    public String realtyCollateralCode;//房产证编号	entString单纯businessid呢		是
    /**
     * A String although its note says long, so parse it before comparing values.
     */
    public String realtyCollateralFairValue;// 房产评估价值 long 否 1000000
    public String fromScreenshots;//string	否	来源截图
    public String estateScreenshots;// string 否 评估报告/产证/截图
    public String realtyCollateralImgs;// string 否 评估报告/产证/截图
    /**
     * Free text from the listed states, not an enum.
     */
    public String realtyCollateralStatus;// string 否 抵押中/解押中/已抵押/异常/待确认
    public String realtyCollateralDescription;//房产备注 string 否 哦奇偶
    public String realtyCollateralArea;//房屋面积	entString单纯businessid	是	30
    public String timeCompletion;//竣工时间	entString单纯businessid	否	1020.12.12
    public String realtyCollateralHouseholder;//房主	务企业贷现在改成借款人的手机号	是
}
