/*
 * Returns a page of coupons usable for an order through a Retrofit GET, filtered by product
 * category and coupon types.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.httpResponse.GetRedPacketListResponse;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Page index, page size and category are path segments in that order, so (1, 20, "A") requests
 * .../CouponsForOrdersPage/1/20/A. couponTypes is repeated as a query parameter for each element.
 */
public interface CouponsForOrdersApi {
    /**
     * 获取订单可用的红包列表
     */
    @GET("https://coupon.invest.example/api/Coupons/CouponsForOrdersPage/{index}/{pageSize}/{productCategory}")
    @Headers({"Content-Type: application/json", "Accept: application/json;charset=utf-8"})
    Call<GetRedPacketListResponse> getCouponsForOrders(@Path("index") int index, @Path("pageSize") int pageSize
            , @Path("productCategory") String productCategory, @Query("couponTypes")
            ArrayList<Integer> couponTypes);
}
