package cn.com.solrito.app.bean.httpResponse;

public class InviteInfo extends BaseResponse {

    /**
     * rebateAmount : 返现总额
     * inviteFor : 邀请人/被邀请人
     * inviteFriendsCount : 邀请好友数
     */

    public long rebateAmount;
    public String inviteFor;
    /**
     * An omitted count reads as 0, same as a real zero.
     */
    public int inviteFriendsCount;
}
