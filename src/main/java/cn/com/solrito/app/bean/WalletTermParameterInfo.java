/*
 * Serializable holder for one term parameter entry: a key, an ordering number, a description and
 * its allowed values as one string.
 */
package cn.com.solrito.app.bean;

import java.io.Serializable;

public class WalletTermParameterInfo implements Serializable {
    public String paramKey;
    public int sort;// "降序：从高到低",
    public String paramDesc;//": "期数描述",
    public String paramValue;// 可用值,以逗号隔开
}
