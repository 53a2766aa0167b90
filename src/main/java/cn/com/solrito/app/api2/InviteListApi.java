/*
 * Declares a paged Retrofit GET where index and pageSize fill the URL path, so getInviteList(1,
 * 20) ends the URL in NewInviteList/1/20, parsed as a GetInviteListResponse.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.httpResponse.GetInviteListResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;

public interface InviteListApi {

    @GET("https://coupon.platform.example/api/Invite/NewInviteList/{index}/{pageSize}")
    @Headers({"Content-Type: application/json","Accept: application/json;charset=utf-8"})
    Call<GetInviteListResponse> getInviteList(@Path("index") int index,@Path("pageSize") int pageSize);

}
