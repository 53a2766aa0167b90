/*
 * Serializable product tab: a string id, a title, and the category integers used to match products
 * to the tab.
 */
package cn.com.solrito.app.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 产品tab页面标题
 */

public class ProductTab implements Serializable {
    public String id;//1 2
    public String title;//maybe us join
    public ArrayList<Integer> categories;//产品匹配
}
