/*
 * One page of regular-product orders, each an OrderInfoResponse, with the paging fields the server
 * returns.
 */
package cn.com.solrito.app.bean.httpResponse;

import java.util.ArrayList;

//定期订单分页
public class OrderResponse extends BaseResponse {

    public ArrayList<OrderInfoResponse> items;
    public int pageIndex;
    public int pageSize;
    public int totalCount;
    public int totalPageCount;
    public boolean hasNextPage;
}
