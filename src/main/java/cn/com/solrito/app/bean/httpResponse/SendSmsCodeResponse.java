package cn.com.solrito.app.bean.httpResponse;

/**
 * Same fields as ZhifuCatDepositResponse.
 */
public class SendSmsCodeResponse extends ZhifuCatDepositResponse {

}
