/*
 * Queries a Jyt deposit by its transaction identifier with a Retrofit POST.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.httpResponse.DepositByJytResponse;

import retrofit2.Call;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface JytDepositQueryApi {
    /**
     * The identifier is a path segment and the POST carries an empty body, so transaction "T1"
     * posts to .../DepositQueryByJyt/T1.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json;charset=utf-8"})
    @POST("https://api.invest.example/api/V1/User/JytSettle/DepositQueryByJyt/{transactionIdentifier}")
    Call<DepositByJytResponse> queryDepositByJyt(@Path("transactionIdentifier") String transactionIdentifier);
}
