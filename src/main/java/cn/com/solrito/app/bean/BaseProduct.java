/*
 * Serializable title-and-content pair, used as the entry type of the product risk lists.
 */
package cn.com.solrito.app.bean;

import java.io.Serializable;

public class BaseProduct implements Serializable {
    public String title;
    public String content;
}
