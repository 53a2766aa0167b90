/*
 * Declares a parameterless Retrofit GET whose reply is parsed into a single
 * GetRecommendFriendsRespons object; nothing is sent until it is executed or enqueued.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.httpResponse.GetRecommendFriendsRespons;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;

public interface RecommendFriendsApi {

    @GET("https://member.platform.example/Relationship/GetRecommendFriends")
    @Headers({"Content-Type: application/json","Accept: application/json;charset=utf-8"})
    Call<GetRecommendFriendsRespons> getRecommendFriends();

}
