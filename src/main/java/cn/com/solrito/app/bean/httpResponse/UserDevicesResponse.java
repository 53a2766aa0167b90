package cn.com.solrito.app.bean.httpResponse;

//上报设备
public class UserDevicesResponse extends BaseResponse {

}
