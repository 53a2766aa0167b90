/*
 * Serializable name-and-type pair; CommonConfig carries a list of these in xfwalletconf.
 */
package cn.com.solrito.app.bean;

import java.io.Serializable;

public class BusinessConfig implements Serializable {
    public String appName;
    public String appType;
}
