/*
 * Request body for exchanging a code; terminal defaults to 1 unless overwritten.
 */
package cn.com.solrito.app.bean.httpRequest;

public class ExchangeCodeRedPacketRequest {
    public int terminal = 1;
    public long contractId;
    public String exchangeCode;
}
