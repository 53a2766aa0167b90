/*
 * Returns one page of red packets of a given coupon type through a Retrofit GET, filtered by
 * status.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.httpResponse.GetRedPacketListResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Coupon type precedes page index in the path, so (2, 1, 0) requests
 * .../Coupons/Page/2/1?status=0. CouponListApi instead passes types as a query under Page/{index}.
 */
public interface RedPacketPageApi {

    /**
     * 获取红包列表
     */
    @GET("https://coupon.invest.example/api/Coupons/Page/{couponType}/{index}")
    @Headers({"Content-Type: application/json", "Accept: application/json;charset=utf-8"})
    Call<GetRedPacketListResponse> getRedPacketPage(@Path("couponType") int couponType,
                                                      @Path("index") int index,
                                                      @Query("status") int status);
}
