/*
 * Submits a deposit through the ZhifuCat settlement endpoint with a Retrofit POST.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.httpRequest.DepositByZhifuCatRequest;
import cn.com.solrito.app.bean.httpResponse.ZhifuCatDepositResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface ZhifuCatDepositApi {
    /**
     * ZhifuCatDepositQueryApi also returns ZhifuCatDepositResponse, so one response type serves
     * both starting and querying a deposit.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json;charset=utf-8"})
    @POST("https://api.invest.example/api/V1/User/CatSettle/Cat/Deposit")
    Call<ZhifuCatDepositResponse> depositByZhifuCat(@Body DepositByZhifuCatRequest request);
}
