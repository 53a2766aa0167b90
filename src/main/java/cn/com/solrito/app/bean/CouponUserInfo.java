/*
 * Response describing the conditions tied to a coupon and to the invited user: due days, minimum
 * investment amount and deadline, activation amounts, registration time and phone numbers.
 */
package cn.com.solrito.app.bean;

import cn.com.solrito.app.bean.httpResponse.BaseResponse;

import java.util.List;

public class CouponUserInfo extends BaseResponse {
    /**
     * dueDays : 30
     * minInvestAmount : 100000
     * activateAmount : 25000
     * redPacketActivateAmount : 10000
     * increaseProductCategorys : [4]
     * registerTime : 2017-11-03 12:17:46
     * minInvestDeadline : 3
     */

    public int dueDays;
    /**
     * The amounts mix types: minInvestAmount and redPacketActivateAmount are long, while
     * activateAmount is int; the sample values 100000, 25000 and 10000 fit either type.
     */
    public long minInvestAmount;
    public int activateAmount;
    public long redPacketActivateAmount;
    public String invitedUserIdentifier;
    public String invitedUserCellphone;
    public String registerTime;
    public String cellphone;
    public int minInvestDeadline;
    /**
     * List of category integers; the sample shows a single entry, [4].
     */
    public List<Integer> increaseProductCategorys;
}
