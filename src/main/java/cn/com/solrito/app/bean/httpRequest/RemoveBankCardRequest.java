/*
 * Request body naming the bank card number to remove.
 */
package cn.com.solrito.app.bean.httpRequest;

public class RemoveBankCardRequest {
    public String bankCardNo;
}
