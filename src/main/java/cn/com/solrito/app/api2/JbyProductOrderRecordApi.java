/*
 * Declares a Retrofit GET that places productIdentifier and index in the path. Retrofit
 * URL-encodes the identifier and throws on a null one rather than sending the request. The reply
 * becomes a JBYProductOrderRecord.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.httpResponse.JBYProductOrderRecord;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;

public interface JbyProductOrderRecordApi {

    @GET("https://api.platform.example/api/V1/Order/JBYTransaction/{productIdentifier}/{index}")
    @Headers({"Content-Type: application/json","Accept: application/json;charset=utf-8"})
    Call<JBYProductOrderRecord> getJbyProductOrderRecord(@Path("productIdentifier") String productIdentifier, @Path("index") int index);

}
