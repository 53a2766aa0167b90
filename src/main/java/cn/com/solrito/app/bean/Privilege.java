/*
 * Serializable privilege entry; isShow starts as true, while the other fields start at Java
 * defaults.
 */
package cn.com.solrito.app.bean;

import java.io.Serializable;

public class Privilege implements Serializable {
    public String title;
    public int mipmapOn;
    public boolean isShow = true;
    public int id;
}
