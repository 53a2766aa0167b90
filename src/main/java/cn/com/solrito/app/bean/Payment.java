/*
 * Response describing one payment channel: state codes, trade type, fee rate, and limits on count
 * and amount.
 */
package cn.com.solrito.app.bean;

import cn.com.solrito.app.bean.httpResponse.BaseResponse;

public class Payment extends BaseResponse {


    public long id;
    public String payChannel;
    public String updateTime;//2016-11-03 09:23:24
    public int payState;
    public int bankState;
    public int verifyState;
    public int tradeType;
    /**
     * The rate is counted in ten-thousandths, so 50 means 50/10000, which is 0.5%.
     */
    public int rate;//万分之50 基数
    public int maxTradeCount;//次
    public int dayLimit;//当日限额
    public int singleLimit;//单笔额度
    public String bankCode;
}
