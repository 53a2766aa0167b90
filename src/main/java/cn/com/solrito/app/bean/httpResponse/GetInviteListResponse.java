/*
 * One page of invite entries with page index, size, totals and a next-page flag.
 */
package cn.com.solrito.app.bean.httpResponse;

import java.util.ArrayList;

public class GetInviteListResponse extends BaseResponse {

    public ArrayList<InviteInfoResponse> items;
    public int pageIndex;
    public int pageSize;
    public int totalCount;
    public int totalPageCount;
    public boolean hasNextPage;

}
