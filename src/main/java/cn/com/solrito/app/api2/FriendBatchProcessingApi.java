/*
 * Declares a Retrofit POST with no parameters and no @Body, so nothing is serialized into the
 * request, and parses the reply as a FriendBatchProcessingResponse.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.httpResponse.FriendBatchProcessingResponse;

import retrofit2.Call;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface FriendBatchProcessingApi {

    @Headers({"Content-Type: application/json","Accept: application/json;charset=utf-8"})
    @POST("https://member.platform.example/Relationship/FriendBatchProcessing")
    Call<FriendBatchProcessingResponse> processFriendBatch();

}
