/*
 * Holds one row of an account timeline: time, title and yield text, a flag choosing a calendar or
 * a dot marker, and a status code.
 */
package cn.com.solrito.app.bean;

public class AccountCurrentItem {

    /**
     * Codes for product_status; an item that is never set reports TYPE_NORMAL (2).
     */
    public static final int TYPE_BUY_SUCESS = 1;
    public static final int TYPE_NORMAL = 2;
    public static final int TYPE_BUY_BACK_SUCESS = 3;
    public static final int TYPE_REBUY = 4;

    public String time;
    public String title;
    public String annual_yield;

    /**
     * true 显示日历
     * false 显示点
     */
    public boolean hasShow;

    /**
     * 1: 购买成功
     * 2: 金柜普通显示
     * 3: 到期
     * 4: 重复购买
     */
    public int product_status=TYPE_NORMAL;
}
