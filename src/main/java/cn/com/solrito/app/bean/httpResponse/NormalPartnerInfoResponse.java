package cn.com.solrito.app.bean.httpResponse;

import java.io.Serializable;

public class NormalPartnerInfoResponse implements Serializable {

    /**
     * ownInviteCount : 自己邀请的总人数
     * inviteeInviteCount : 被邀请的总人数
     * ownAmount : 自己邀请的金额 // 单位：分
     * inviteeAmount : 被邀请的金额 // 单位：分
     * totalReward : 给出奖励（给出的返利）
     */

    private static final long serialVersionUID = -409272893572069984L;
    public long ownInviteCount;
    public long inviteeInviteCount;
    /**
     * ownAmount and inviteeAmount are in fen per the notes: 12345 is 123.45 yuan.
     */
    public long ownAmount;
    public long inviteeAmount;
    public long totalReward;
}
