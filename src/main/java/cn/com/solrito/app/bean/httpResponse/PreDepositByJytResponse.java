package cn.com.solrito.app.bean.httpResponse;

/**
 * Same fields as DepositByJytResponse.
 */
public class PreDepositByJytResponse extends DepositByJytResponse {

}
