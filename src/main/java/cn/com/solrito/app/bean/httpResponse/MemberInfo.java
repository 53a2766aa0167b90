package cn.com.solrito.app.bean.httpResponse;

public class MemberInfo extends BaseResponse {

    /**
     * resultCode:
     * resultDesc : 调用结果返回描述
     * id :
     * userIdentifier : 具有权限级别为UserId标识的帐号资源标识
     * closed : 是否关闭赶考季 0:未关闭;1:已关闭
     * realName :
     * credentialNo :
     * cellphone :
     * level : 用户等级
     * pId : 推荐人userIdentifier
     * updateTime : 更新时间
     * verified : 是否已绑卡 0：未绑定 1：已绑定
     */

    public int resultCode;
    public String resultDesc;
    public long id;//很重要
    public String userIdentifier;//重要
    public int closed;
    /**
     * verified 1 means a card is bound and 0 means not; it is an int, not a boolean.
     */
    public int verified;
    public int isFinish;

    /**
     * Reward counters are ints and read 0 when the server omits them.
     */
    public int receiveRewardCount;
    public int sendRewardCount;
    public int yesterDayReward;

    public String realName;
    public String credentialNo;//很重要
    public String cellphone;//很重要
    public int level;
    /**
     * pId is the referrer's userIdentifier per the notes; inviteBy is stored separately.
     */
    public String pId;//重要
    public String nickName;//重要
    public String updateTime;
    public String inviteBy;//重要

}
