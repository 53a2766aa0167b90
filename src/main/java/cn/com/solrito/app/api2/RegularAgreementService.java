/*
 * Two Retrofit GET overloads fetch agreement text: one by product and agreement index, the other
 * also scoped to an order.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.httpResponse.AgreementResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;

public interface RegularAgreementService {

  /**
   * Both path values share one segment joined by a hyphen: product "P1" with index 2 gives
   * .../Agreement/P1-2.
   */
  @Headers({"Content-Type: application/json","Accept: application/json;charset=utf-8"})
  @GET("https://api-service.example/Product/Regular/Agreement/{productIdentifier}-{agreementIndex}")
  Call<AgreementResponse> getAgreement(
      @Path("productIdentifier") String productIdentifier,
      @Path("agreementIndex") int agreementIndex);

  @GET("https://api-service.example/Product/Regular/RegularAgreement/{productIdentifier}/{orderIdentifier}-{agreementIndex}")
  Call<AgreementResponse> getAgreement(
      @Path("productIdentifier") String productIdentifier,
      @Path("orderIdentifier") String orderIdentifier,
      @Path("agreementIndex") int agreementIndex);
}
