/*
 * Totals of every kind of reward a user has earned, all longs in fen: sign-in, friends, red
 * packets, invites and the several coupon kinds, with their grand total.
 */
package cn.com.solrito.app.bean.httpResponse;

//奖励汇总，单位：分
public class RewardListResponse extends BaseResponse {

    /**
     * totalRewardAmount : 总奖励
     * signedAmount : 签到奖励
     * friendsAmount : 好友奖励
     * redPacketAmount : 红包
     * invitesRewardAmount : 邀请奖励
     * increaseCouponAmount : 加息券
     * backCashCouponAmount : 返现券
     * princpalCouponsAmount : 本金券
     * experienceCouponAmount : 体验金
     * regularIncreaseRateCouponAmount : 定期加息券
     */

    public long totalRewardAmount;
    public long signedAmount;
    public long friendsAmount;
    public long redPacketAmount;
    public long invitesRewardAmount;
    public long increaseCouponAmount;
    public long backCashCouponAmount;
    public long princpalCouponsAmount;
    public long experienceCouponAmount;
    public long regularIncreaseRateCouponAmount;
}
