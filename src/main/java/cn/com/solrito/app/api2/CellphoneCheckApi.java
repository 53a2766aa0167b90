/*
 * Asks the auth service through a Retrofit GET whether a cellphone number is already registered.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.httpResponse.CheckCellPhoneResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

/**
 * The number goes in the cellphone query parameter, which Retrofit URL-encodes.
 */
public interface CellphoneCheckApi {

    /**
     * 判断一个手机号是否注册
     */
    @GET("https://auth.invest.example/api/User/Auth/CheckCellphone")
    @Headers({"Content-Type: application/json", "Accept: application/json;charset=utf-8"})
    Call<CheckCellPhoneResponse> checkCellphone(@Query("cellphone") String cellphone);
}
