package cn.com.solrito.app.bean.httpResponse;

import java.io.Serializable;
import java.util.ArrayList;

public class GetTransactionRecordByMonthResponse implements Serializable {

    /**
     * resultCode : 返回代码
     * resultDesc : 返回描述
     * userIdentifier : 具有权限级别为UserId标识的帐号资源标识;用户的userIdentifier
     * year : 交易记录所属年份
     * month : 交易记录所属月份
     * rewards :
     * signs :
     */

    public int resultCode;
    public String resultDesc;
    public String userIdentifier;
    public int year;
    public int month;
    /**
     * rewards and signs share one element type, so only the list a record sits in tells them
     * apart.
     */
    public ArrayList<TransactionRecordRewardResponse> rewards;
    public ArrayList<TransactionRecordRewardResponse> signs;
}
