package cn.com.solrito.app.bean.httpResponse;

/**
 * Same fields as LoginInfoResponse (access_token, expiration).
 */
public class RegistResponse extends LoginInfoResponse {

}
