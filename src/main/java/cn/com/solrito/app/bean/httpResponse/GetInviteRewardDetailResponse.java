/*
 * One page of invite reward detail entries, with the same paging fields as the invite list.
 */
package cn.com.solrito.app.bean.httpResponse;

import java.util.ArrayList;

public class GetInviteRewardDetailResponse extends BaseResponse {

    public ArrayList<InviteRewardDeatilResponse> items;
    public int pageIndex;
    public int pageSize;
    public int totalCount;
    public int totalPageCount;
    public boolean hasNextPage;
}
