package cn.com.solrito.app.bean.httpResponse;

/**
 * One regular-product order: the invest response plus the partner extra of that order.
 */
public class OrderInfoResponse extends InvestRegularProductResponse {

    /**
     * partner : {"level":1,"rate":100,"rebateAmount":500}
     */

    public PartnerLevelResponse partner;
}
