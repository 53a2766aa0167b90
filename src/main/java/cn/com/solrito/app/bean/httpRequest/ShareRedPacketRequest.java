/*
 * Request body; terminal defaults to 1, alongside a contract id and cellphone.
 */
package cn.com.solrito.app.bean.httpRequest;

public class ShareRedPacketRequest {
    public  int terminal = 1;
    public  long contractId;
    public  String cellphone;
}
