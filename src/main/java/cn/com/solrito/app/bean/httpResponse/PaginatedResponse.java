/*
 * A page of settle-account ledger rows; TransactionDetailsFragment reads pageIndex, items and
 * hasNextPage from it to extend its list.
 */
package cn.com.solrito.app.bean.httpResponse;

import java.util.ArrayList;

/**
 * A page of settle-account transactions. Not generic: its Call is raw, so the element type must
 * be fixed here.
 */
public class PaginatedResponse extends BaseResponse {

    public ArrayList<XfSettleAccountResponse> items;
    public int pageIndex;
    public int pageSize;
    public int totalCount;
    public int totalPageCount;
    public boolean hasNextPage;
}
