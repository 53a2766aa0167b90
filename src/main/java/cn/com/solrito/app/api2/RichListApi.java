/*
 * Declares a parameterless Retrofit GET whose reply is parsed into a single RichBoardResponse
 * object; executing the Call twice throws, so repeat requests need clone().
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.httpResponse.RichBoardResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;

public interface RichListApi {

    @GET("https://coupon.platform.example/GetRichList")
    @Headers({"Content-Type: application/json","Accept: application/json;charset=utf-8"})
    Call<RichBoardResponse> getRichList();

}
