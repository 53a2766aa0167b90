/*
 * Declares a parameterless Retrofit GET whose reply is parsed into a list of BankCardInfo; the
 * method itself passes no user identifier.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.httpResponse.BankCardInfo;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;

public interface BankCardListApi {

    @GET("https://api.platform.example/api/V1/User/BankCards/Index")
    @Headers({"Content-Type: application/json","Accept: application/json;charset=utf-8"})
    Call<ArrayList<BankCardInfo>> getBankCards();


}
