/*
 * One page of red packets as CouponResponse items, with paging counts and a next-page flag.
 */
package cn.com.solrito.app.bean.httpResponse;

import cn.com.solrito.app.bean.CouponResponse;

import java.util.ArrayList;

public class GetRedPacketListResponse extends BaseResponse {
    public ArrayList<CouponResponse> items;
    public int pageIndex;
    public int pageSize;
    public int totalCount;
    public int totalPageCount;
    public boolean hasNextPage;
}
