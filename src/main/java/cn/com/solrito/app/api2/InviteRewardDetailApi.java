/*
 * Declares a paged Retrofit GET with index and pageSize as path segments, so (2, 10) ends the URL
 * in NewInviteTransactionsList/2/10; the reply becomes a GetInviteRewardDetailResponse.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.httpResponse.GetInviteRewardDetailResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;

public interface InviteRewardDetailApi {

    @GET("https://coupon.platform.example/api/Invite/NewInviteTransactionsList/{index}/{pageSize}")
    @Headers({"Content-Type: application/json","Accept: application/json;charset=utf-8"})
    Call<GetInviteRewardDetailResponse> getInviteRewardDetail(@Path("index") int index, @Path("pageSize") int pageSize);
}
