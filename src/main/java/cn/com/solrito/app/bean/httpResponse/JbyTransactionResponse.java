/*
 * One page of InvestJbyResponse transactions with paging counts and a next-page flag.
 */
package cn.com.solrito.app.bean.httpResponse;

import java.util.ArrayList;

public class JbyTransactionResponse extends BaseResponse {
    public ArrayList<InvestJbyResponse> items;
    public int pageIndex;
    public int pageSize;
    public int totalCount;
    public int totalPageCount;
    public boolean hasNextPage;
}
