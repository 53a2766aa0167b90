/*
 * Identity of the logged-in user and their invite code; the fixed serialVersionUID keeps
 * serialized copies readable after recompiling.
 */
package cn.com.solrito.app.bean.httpResponse;

//用户认证信息
public class UserAuthInfoResponse extends BaseResponse {

    private static final long serialVersionUID = -3160846552908377612L;

    /**
     * userIdentifier : 用户资源标识
     * inviteFor : 邀请码
     */

    public String userIdentifier;
    public String inviteFor;
}
