/*
 * Result of a password login: whether it worked, the auth value and user id, and whether the
 * account exists or is locked.
 */
package cn.com.solrito.app.bean.httpResponse;

//密码登录
public class PwdLoginResponse extends BaseResponse {

    /**
     * success : true
     * auth : 认证信息
     * userId : 用户资源标识
     * userExist : 用户是否存在
     * lock : 是否被锁定
     */

    public boolean success;
    public String auth;
    public String userId;
    public boolean userExist;
    public boolean lock;
}
