package cn.com.solrito.app.bean.httpResponse;

import java.io.Serializable;

public class AddFriendByUserIdentifierResponse implements Serializable {

    /**
     * userIdentifier : 具有权限级别为UserId标识的帐号资源标识;用户的userIdentifier
     * friendIdentifier : 被邀请人的userIdentifier
     * resultCode : 返回代码
     * resultDesc : 返回描述
     * isAgree : 1表示被邀请人已经同意 0表示未同意
     * applyTime : 邀请名片的申请时间
     * agreeTime : 被邀请人同意的时间
     */

    public String userIdentifier;
    public String friendIdentifier;
    public int resultCode;
    public String resultDesc;
    /**
     * isAgree is an int flag, not a boolean: 1 means the invitee agreed, 0 means not yet.
     */
    public int isAgree;
    public String applyTime;
    public String agreeTime;
}
