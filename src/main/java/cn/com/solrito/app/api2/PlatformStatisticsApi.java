/*
 * Declares a parameterless Retrofit GET to an absolute URL, bypassing any base URL, whose reply is
 * parsed into a JYMPingTaiData object.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.httpResponse.JYMPingTaiData;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;

public interface PlatformStatisticsApi {

    @GET("https://rpt.platform.example/home/statistics.do")
    @Headers({"Content-Type: application/json","Accept: application/json;charset=utf-8"})
    Call<JYMPingTaiData> getPlatformStatistics();

}
