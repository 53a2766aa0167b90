/*
 * Adds the paging fields to the home product list, so a product list can be fetched page by page.
 */
package cn.com.solrito.app.bean.httpResponse;

/**
 * A page of products: the items of HomeProductListResponse plus the page envelope.
 */
public class ProductResponse extends HomeProductListResponse {

    public int pageIndex;
    public int pageSize;
    public int totalCount;
    public int totalPageCount;
    public boolean hasNextPage;
}
