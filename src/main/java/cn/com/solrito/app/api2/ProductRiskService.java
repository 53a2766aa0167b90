/*
 * Retrofit endpoint that downloads a static JSON file of risk measures from the storage host and
 * maps it onto a product risk bean.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.ProductRiskBean;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;

public interface ProductRiskService {

  @Headers({"Content-Type: application/json","Accept: application/json;charset=utf-8"})
  @GET("https://storage-service.example/publicfiles/AndroidConfig/risk_measures.json")
  Call<ProductRiskBean> getRiskMeasures();

}
