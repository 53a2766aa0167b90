/*
 * Wraps the single boolean result of a cellphone check.
 */
package cn.com.solrito.app.bean.httpResponse;

public class CheckCellPhoneResponse extends BaseResponse {
    // {"result":true}
    public boolean result;
}
