/*
 * Submits a deposit through the XianFeng settlement endpoint with a Retrofit POST.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.httpRequest.XfSettleAccountRequest;
import cn.com.solrito.app.bean.httpResponse.XfSettleAccountResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface XianFengDepositApi {
    /**
     * The XfSettleAccountRequest is the JSON body. ResendSmsCodeApi posts under the same
     * User/Settle path prefix.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json;charset=utf-8"})
    @POST("https://api.invest.example/User/Settle/DepositByXianFeng")
    Call<XfSettleAccountResponse> depositByXianFeng(@Body XfSettleAccountRequest request);
}
