/*
 * Holds one row of an account list with time, title and yield text, a marker flag and an account
 * type code.
 */
package cn.com.solrito.app.bean;

public class AccountItem {

    /**
     * Codes for account_type; an item that is never set reports TYPE_NORMAL (2).
     */
    public static final int TYPE_YINHANG = 1;
    public static final int TYPE_NORMAL = 2;
    public static final int TYPE_YINQI = 3;
    public static final int TYPE_SHANGRONG = 4;

    public String time;
    public String title;
    public String annual_yield;



    /**
     * true 显示日历
     * false 显示点
     */
    public boolean hasShow;

    /**
     * 1: 银行
     * 2: 普汇普通显示
     * 3: 银企
     * 4: 商融
     */
    public int account_type=TYPE_NORMAL;
}
