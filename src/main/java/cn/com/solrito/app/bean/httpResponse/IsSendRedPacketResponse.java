/*
 * Holds the single int result of a red-packet send check.
 */
package cn.com.solrito.app.bean.httpResponse;

public class IsSendRedPacketResponse {

    /**
     * result : 1
     */

    public int result;

}
