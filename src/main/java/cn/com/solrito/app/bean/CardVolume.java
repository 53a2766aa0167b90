/*
 * Serializable card record with issue and end dates, name, money, use rule and a numeric type; the
 * dates and money stay strings.
 */
package cn.com.solrito.app.bean;

import java.io.Serializable;

public class CardVolume implements Serializable {
    public String getDate;
    public String function;
    public String endDate;
    public int type;
    public String name;
    public String money;
    public String useRule;
}
