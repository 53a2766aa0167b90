/*
 * Request body pairing a user id with a device id string.
 */
package cn.com.solrito.app.bean.httpRequest;

public class UserDevicesRequest {
    public String userId;
    public String devicesId;
}
