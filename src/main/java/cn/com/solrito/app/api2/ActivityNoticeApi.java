/*
 * Declares a Retrofit GET that sends each entry of noList as its own activityNo query parameter,
 * so ["A","B"] becomes ?activityNo=A&activityNo=B, and returns a list of ActivityStatusResponse.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.httpResponse.ActivityStatusResponse;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface ActivityNoticeApi {

    @GET("https://ac.platform.example/ActivityNotice")
    @Headers({"Content-Type: application/json","Accept: application/json;charset=utf-8"})
    Call<ArrayList<ActivityStatusResponse>> getActivityNotices(@Query("activityNo")ArrayList<String> noList);

}
