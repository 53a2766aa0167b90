/*
 * Request body carrying one password string.
 */
package cn.com.solrito.app.bean.httpRequest;

public class SetPaymentPasswordRequest {

    public String password;
}
