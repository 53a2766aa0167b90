/*
 * Queries a ZhifuCat deposit with a Retrofit POST.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.httpRequest.ZhifuCatDepositQueryRequest;
import cn.com.solrito.app.bean.httpResponse.ZhifuCatDepositResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface ZhifuCatDepositQueryApi {

    /**
     * Unlike the Jyt and YiLian queries, the lookup data travels in a JSON body rather than in the
     * path. The reply reuses ZhifuCatDepositResponse.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json;charset=utf-8"})
    @POST("https://api.invest.example/api/V1/User/CatSettle/Cat/DepositQuery")
    Call<ZhifuCatDepositResponse> queryZhifuCatDeposit(@Body ZhifuCatDepositQueryRequest request);
}
