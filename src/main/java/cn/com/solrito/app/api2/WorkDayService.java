/*
 * Retrofit endpoint that looks up a work day for the date passed as the sDate query parameter and
 * reads the reply as a String; a null date omits the parameter.
 */
package cn.com.solrito.app.api2;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface WorkDayService {

  @Headers({"Content-Type: application/json","Accept: application/json;charset=utf-8"})
  @GET("https://api-service.example/Latest/BackOffice/GetWorkDay")
  Call<String> getWorkDay(
      @Query("sDate") String date);
}
