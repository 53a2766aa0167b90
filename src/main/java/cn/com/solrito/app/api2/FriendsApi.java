/*
 * Fetches friend information through a Retrofit GET as a GetFriendsResponse.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.httpResponse.GetFriendsResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;

/**
 * No arguments are sent, and each call requests the same absolute URL.
 */
public interface FriendsApi {
    /**
     * 获取好友信息
     */
    @GET("https://member.invest.example/Relationship/GetFriends")
    @Headers({"Content-Type: application/json", "Accept: application/json;charset=utf-8"})
    Call<GetFriendsResponse> getFriends();
}
