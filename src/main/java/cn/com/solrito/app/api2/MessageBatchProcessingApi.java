/*
 * Declares a Retrofit POST with no parameters or body, parsed as a MessageBatchProcessingResponse.
 * The returned Call can be executed only once, so a retry needs clone().
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.httpResponse.MessageBatchProcessingResponse;

import retrofit2.Call;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface MessageBatchProcessingApi {

    @Headers({"Content-Type: application/json","Accept: application/json;charset=utf-8"})
    @POST("https://member.platform.example/Relationship/MessageBatchProcessing")
    Call<MessageBatchProcessingResponse> processMessageBatch();

}
