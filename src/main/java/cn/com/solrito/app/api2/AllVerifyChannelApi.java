/*
 * Declares a parameterless Retrofit GET to an absolute URL, so any base URL is not applied, and
 * parses the reply as a list of NewBankAndPaymentsModel entries.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.httpResponse.NewBankAndPaymentsModel;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;

public interface AllVerifyChannelApi {

    @GET("https://paymentmanager.platform.example/Payment/Manager/GetAllVerifyChannel")
    @Headers({"Content-Type: application/json","Accept: application/json;charset=utf-8"})
    Call<ArrayList<NewBankAndPaymentsModel>> getAllVerifyChannels();

}
