/*
 * Retrofit endpoint that loads the details of one regular product by identifier.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.httpResponse.RegularProductInfo;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;

public interface RegularProductService {
  /**
   * The identifier is URL-encoded into the last path segment.
   */
  @Headers({"Content-Type: application/json","Accept: application/json;charset=utf-8"})
  @GET("https://api-service.example/Product/Regular/{productIdentifier}")
  Call<RegularProductInfo> getRegularProduct(@Path("productIdentifier") String productIdentifier);
}
