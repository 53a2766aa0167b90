/*
 * Request body with an int type plus guid, token, response and cellphone strings.
 */
package cn.com.solrito.app.bean.httpRequest;

public class PrepareValidationRequest {
    public String guid;
    public String token;
    public int type;
    public String response;
    public String cellphone;
}
