/*
 * Declares a Retrofit GET that sends bankCode and three int flags as query parameters, so ("X", 1,
 * 0, 0) gives ?bankCode=X&xfVerified=1&ylVerified=0&jytVerified=0. Unlike its neighbours, it
 * declares no @Headers.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.httpResponse.NewBankAndPaymentsModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface NewPayChannelApi {

    @GET("https://paymentmanager.platform.example/Payment/Manager/GetNewPayChannel")
    Call<NewBankAndPaymentsModel> getNewPayChannel(@Query("bankCode") String bankCode,
                                                @Query("xfVerified") int xfVerified,
                                                @Query("ylVerified") int ylVerified,
                                                @Query("jytVerified") int jytVerified);

}
