/*
 * Declares a Retrofit GET that sends bankCode as a query parameter, omitted when null, and parses
 * the reply as a BankAndPaymentsModel, the type SilentVerifyChannelApi also returns.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.httpResponse.BankAndPaymentsModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface VerifyChannelApi {

    @GET("https://paymentmanager.platform.example/Payment/Manager/GetVerifyChannel")
    @Headers({"Content-Type: application/json","Accept: application/json;charset=utf-8"})
    Call<BankAndPaymentsModel> getVerifyChannel(@Query("bankCode") String bankCode);

}
