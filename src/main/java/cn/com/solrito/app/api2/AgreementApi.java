/*
 * Fetches a product agreement through Retrofit, addressed by product identifier and agreement
 * number joined with a hyphen, optionally nested under an account transaction identifier.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.httpResponse.AgreementResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;

/**
 * For product "P1" and index 2 the first call requests .../Agreement/P1-2. The account variant
 * inserts its identifier as an extra segment before that and sets no headers of its own.
 */
public interface AgreementApi {

    /**
     * 获取产品协议
     *
     * @param agreementIndex 产品协议编号
     */
    @GET("https://api.invest.example/Product/Current/Agreement/{productIdentifier}-{agreementIndex}")
    @Headers({"Content-Type: application/json", "Accept: application/json;charset=utf-8"})
    Call<AgreementResponse> getAgreement(@Path("productIdentifier") String productIdentifier, @Path("agreementIndex") int agreementIndex);

    /**
     * 获取购买产品协议
     *
     * @param agreementIndex 产品协议编号
     */
    @GET("https://api.invest.example/Product/Current/Agreement/{accountTransactionIdentifier}/{productIdentifier}-{agreementIndex}")
    Call<AgreementResponse> getAgreementForAccount(@Path("accountTransactionIdentifier") String accountTransactionIdentifier
    , @Path("productIdentifier") String productIdentifier, @Path("agreementIndex") int agreementIndex);
}
