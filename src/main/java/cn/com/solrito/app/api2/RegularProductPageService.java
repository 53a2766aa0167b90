/*
 * Retrofit endpoint that fetches one page of regular products, filtered by category.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.httpResponse.ProductResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface RegularProductPageService {
  /**
   * Each list element becomes its own parameter: [1, 3] gives ?categories=1&categories=3, and a
   * null list omits the query.
   */
  @Headers({"Content-Type: application/json","Accept: application/json;charset=utf-8"})
  @GET("https://api-service.example/Product/Regular/Page/{index}")
  Call<ProductResponse> getRegularProductPage(@Path("index") String index,
      @Query("categories") List<Integer> list);
}
