/*
 * Declares a Retrofit POST with no parameters or body whose reply is parsed into a
 * RewardListResponse, so all input comes from outside this method.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.httpResponse.RewardListResponse;

import retrofit2.Call;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface RewardListApi {

    @Headers({"Content-Type: application/json","Accept: application/json;charset=utf-8"})
    @POST("https://coupon.platform.example/RewardList/GetRewardList")
    Call<RewardListResponse> getRewardList();
}
