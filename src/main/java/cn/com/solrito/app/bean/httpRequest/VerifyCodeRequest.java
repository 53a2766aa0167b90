package cn.com.solrito.app.bean.httpRequest;

/**
 * type 登录1 注册2 找回密码3 变更手机号-第一步4 变更手机号-第二步5 获取语音6 投资（挂起）
 */
public class VerifyCodeRequest {
    /**
     * type defaults to 0, which none of the listed codes use.
     */
    public int type;
    public String cellphone;
    public String code;
}
