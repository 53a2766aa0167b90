/*
 * Serializable set of seven string fields, one for each coupon or red-packet kind, each read on
 * its own.
 */
package cn.com.solrito.app.bean;

import java.io.Serializable;

public class Coupon implements Serializable {
    public String fxq;
    public String zsq;
    public String bjq;
    public String jxq;
    public String redPacketFloat;
    public String redPage;
    public String tyj;
}
