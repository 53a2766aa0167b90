/*
 * A page of one product's investment records; RegularInvestmentRecordFragment numbers its items
 * and uses hasNextPage to decide on loading more.
 */
package cn.com.solrito.app.bean.httpResponse;

import cn.com.solrito.app.bean.ProductOrderBean;

import java.util.ArrayList;

//产品投资记录分页
public class ProductOrderInfoResponse extends BaseResponse {

    public ArrayList<ProductOrderBean> items;
    public int pageIndex;
    public int pageSize;
    public int totalCount;
    public int totalPageCount;
    public boolean hasNextPage;
}
