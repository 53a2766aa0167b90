/*
 * Request body with a list of category numbers and an int index.
 */
package cn.com.solrito.app.bean.httpRequest;

import java.util.ArrayList;

public class ProductRequest {
    public ArrayList<Integer> categories;
    public int index;
}
