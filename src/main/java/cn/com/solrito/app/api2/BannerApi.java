/*
 * Fetches the banner list for one terminal through a Retrofit GET, parsed as a list of Banner.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.httpResponse.Banner;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

/**
 * terminalId is sent as a query parameter, so 3 appends ?terminalId=3 to the fixed URL.
 */
public interface BannerApi {

    /**
     * 获取轮播图列表
     */
    @GET("https://oper.invest.example/api/Banner/GetBannerList")
    @Headers({"Content-Type: application/json", "Accept: application/json;charset=utf-8"})
    Call<ArrayList<Banner>> getBannerList(@Query("terminalId") int terminalId);
}
