/*
 * Holds one timeline row of product data: time, title, yield text, a marker flag and a
 * product_type chosen from the two constants.
 */
package cn.com.solrito.app.bean;

public class ProductItem {

    /**
     * product_type starts at the literal 2, which equals TYPE_NORMAL.
     */
    public static final int TYPE_JINBAOYIN = 1;
    public static final int TYPE_NORMAL = 2;

    public String time;
    public String title;
    public String annual_yield;

    /**
     * true 显示日历
     * false 显示点
     */
    public boolean hasShow;

    /**
     * 1: 金宝银
     * 2: 普汇普通显示
     */
    public int product_type = 2;
}
