/*
 * Serializable red-packet record: status code, name, money, dates, function and use rule, all text
 * except the two int codes.
 */
package cn.com.solrito.app.bean;

import java.io.Serializable;

/**
 * My red pack.
 */

public class MyRedPackets implements Serializable {

    /**
     * 我的红包状态
     */
    public int red_packets_status;//1未使用、2已使用、3已退还、4已过期

    public String name;
    public String money;
    public String getDate;
    public String endDate;
    public String function;
    public String useRule;
    /**
     * useState is an int separate from red_packets_status; both default to 0, which lies outside
     * the documented range of 1 to 4.
     */
    public int useState;
}
