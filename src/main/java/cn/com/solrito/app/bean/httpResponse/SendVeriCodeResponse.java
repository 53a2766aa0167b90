package cn.com.solrito.app.bean.httpResponse;

/**
 * Same fields as VeriCodeResponse.
 */
public class SendVeriCodeResponse extends VeriCodeResponse {

}
