/*
 * Wraps a list of RegularProductInfo items.
 */
package cn.com.solrito.app.bean.httpResponse;

import java.util.ArrayList;

public class HomeProductListResponse extends BaseResponse {

    public ArrayList<RegularProductInfo> items;

}
