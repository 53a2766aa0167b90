/*
 * Declares a Retrofit GET that sends userIdentifier and bankCardNo as query parameters, so both
 * appear in the request URL, and parses the reply as a BankAndPaymentsModel. A null value is left
 * out of the URL.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.httpResponse.BankAndPaymentsModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface SilentVerifyChannelApi {

    @GET("https://paymentmanager.platform.example/Payment/Manager/GetSilentVerifyChannel")
    @Headers({"Content-Type: application/json","Accept: application/json;charset=utf-8"})
    Call<BankAndPaymentsModel> getSilentVerifyChannel(@Query("userIdentifier") String userIdentifier,
                                                   @Query("bankCardNo") String bankCardNo);
}
