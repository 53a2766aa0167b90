/*
 * Serializable description of one app entry: numeric id, name, type, icon URL and start URL.
 */
package cn.com.solrito.app.bean;

import java.io.Serializable;

public class Business implements Serializable {
    public int id;
    public String appName;
    public String appType;
    public String appIconUrl;
    public String appStartUrl;
}
