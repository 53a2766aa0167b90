/*
 * Sends several sub-requests in one Retrofit POST to the $batch endpoint and receives a single
 * list of responses.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.httpRequest.BatchRequest;
import cn.com.solrito.app.bean.httpResponse.BatchBeanResponse;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * The whole request list becomes the JSON body, serialized by the converter configured on the
 * Retrofit instance.
 */
public interface BatchApi {

    /**
     * Batch request
     */
    @Headers({"Content-Type: application/json", "Accept: application/json;charset=utf-8"})
    @POST("https://api.invest.example/$batch")
    Call<ArrayList<BatchBeanResponse>> batch(@Body ArrayList<BatchRequest> list);
}
