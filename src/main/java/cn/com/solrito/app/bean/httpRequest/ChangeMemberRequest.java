/*
 * Request body for changing member details; verified and closed default to 0, which is neither
 * verified state 1 nor 2, while closed 0 means off.
 */
package cn.com.solrito.app.bean.httpRequest;

public class ChangeMemberRequest {
    /**
     * 昵称
     */
    public String nickName;
    /**
     * 手机号
     */
    public String cellphone;
    /**
     * 实名凭据
     */
    public String credentialNo;
    /**
     * 实名
     */
    public String realName;
    /**
     * 1:已认证,2:未认证
     */
    public int verified;

    /**
     * 用户ID
     */
    public String userIdentifier;

    /**
     * 上级邀请人
     */
    public String inviteBy;

    /**
     * 多帐号合并
     */
    public String pId;

    /**
     * 0=关闭,1=开启
     */
    public int closed;
}
