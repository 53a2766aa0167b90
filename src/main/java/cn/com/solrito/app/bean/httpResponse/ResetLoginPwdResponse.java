package cn.com.solrito.app.bean.httpResponse;

//重置登录密码
public class ResetLoginPwdResponse extends BaseResponse {

}
