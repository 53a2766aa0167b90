/*
 * Request body carrying a single cellphone number string to check.
 */
package cn.com.solrito.app.bean.httpRequest;

public class CheckCellPhoneRequest {
    public String cellphone;
}
