/*
 * Request body with a cellphone number and a type, both strings.
 */
package cn.com.solrito.app.bean.httpRequest;

public class FetchVeriCodeRequest {
    public String cellphone;
    public String type;
}
