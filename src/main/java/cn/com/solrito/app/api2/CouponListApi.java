/*
 * Pages through coupons with a Retrofit GET, filtered by status and a list of coupon types.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.httpResponse.GetRedPacketListResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit repeats couponTypes once per element. For example, [1, 2] appends
 * couponTypes=1&couponTypes=2, and a null list omits the parameter.
 */
public interface CouponListApi {


    /**
     * This URL template is kept as a constant. {index} is filled from the index argument, so index
     * 1 requests .../Coupons/Page/1.
     */
    String PATH = "https://coupon.invest.example/api/Coupons/Page/{index}";

    /**
     * 获取红包列表
     */
    @GET(PATH)
    @Headers({"Content-Type: application/json", "Accept: application/json;charset=utf-8"})
    Call<GetRedPacketListResponse> getCouponPage(@Path("index") int index,
                                                @Query("status") int status,
                                                @Query("couponTypes") List<Integer> couponTypes);
}
