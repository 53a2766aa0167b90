package cn.com.solrito.app.bean.httpResponse;

public class ChangeMemberLevelResponse extends BaseResponse {

    /**
     * resultCode :
     * resultDesc : 调用结果返回描述
     * userIdentifier : 具有权限级别为UserId标识的帐号资源标识
     * closed : 是否关闭赶考季 0:未关闭;1:已关闭
     * realName :
     * credentialNo :
     * nickName :
     * inviteBy :
     * cellphone :
     * level : 用户等级
     * pId : 推荐人userIdentifier
     * verified : 是否已绑卡 0：未绑定 1：已绑定
     */

    public int resultCode;
    public String resultDesc;
    public String userIdentifier;
    public int closed;
    public String realName;
    public String credentialNo;
    public String nickName;
    public String inviteBy;
    public String cellphone;
    public int level;
    /**
     * Here pId is the referrer's userIdentifier, while FriendsListResponse documents pId as a
     * cellphone number; don't treat them alike.
     */
    public String pId;
    public int verified;
}
