/*
 * Declares a Retrofit GET that sends noticeTypeId and terminalId as query parameters, so ("1", 2)
 * adds ?noticeTypeId=1&terminalId=2, and returns a list of Notice. A null noticeTypeId is left out
 * of the URL.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.Notice;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface NoticeListApi {

    @GET("https://oper.platform.example/api/Notice/GetNoticeList")
    @Headers({"Content-Type: application/json","Accept: application/json;charset=utf-8"})
    Call<ArrayList<Notice>> getNoticeList(@Query("noticeTypeId") String noticeTypeId,
                                       @Query("terminalId") int terminalId);

}
