/*
 * One page of JBYProductOrderResponse items with paging counts and a next-page flag; not
 * Serializable, unlike its items.
 */
package cn.com.solrito.app.bean.httpResponse;

import java.util.ArrayList;

public class JBYProductOrderRecord {
    public ArrayList<JBYProductOrderResponse> items;
    public int pageIndex;
    public int pageSize;
    public int totalCount;
    public int totalPageCount;
    public boolean hasNextPage;
}
