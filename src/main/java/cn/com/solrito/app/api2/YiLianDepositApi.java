/*
 * Submits a deposit through the YiLian settlement endpoint with a Retrofit POST.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.httpRequest.DepositByYiLianRequest;
import cn.com.solrito.app.bean.httpResponse.YiLianDepositResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface YiLianDepositApi {

    /**
     * Sibling interfaces send the SMS code and query the result under the same
     * V1/User/Settle/YiLian path.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json;charset=utf-8"})
    @POST("https://api.invest.example/api/V1/User/Settle/YiLian/Deposit")
    Call<YiLianDepositResponse> depositByYiLian(@Body DepositByYiLianRequest request);
}
