/*
 * Holds red-packet settings on top of the base response type: text fields plus a list of rule
 * lines.
 */
package cn.com.solrito.app.bean;

import cn.com.solrito.app.bean.httpResponse.BaseResponse;

import java.util.ArrayList;

public class WXRedPacketConfig extends BaseResponse {

    public String title;
    public String sendUrl;
    public String content;
    /**
     * Held as a String, so treating it as an amount needs parsing first.
     */
    public String thresholdMoney;
    public String isUseCoupon;
    public ArrayList<String> rules;
}
