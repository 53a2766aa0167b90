/*
 * Holds an access token and its expiration, kept as a long.
 */
package cn.com.solrito.app.bean.httpResponse;

public class LoginInfoResponse extends BaseResponse {

    /**
     * access_token : YOUR_ACCESS_TOKEN
     * expiration : 1575425691
     */

    public String access_token;
    public long expiration;
}
