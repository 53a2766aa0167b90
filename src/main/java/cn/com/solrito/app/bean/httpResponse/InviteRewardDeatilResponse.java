/*
 * Invite rewards for one date, grouping the rebate records that fall on it.
 */
package cn.com.solrito.app.bean.httpResponse;

import cn.com.solrito.app.bean.RebateRecords;

import java.util.List;

//邀请人奖励详情


public class InviteRewardDeatilResponse extends BaseResponse {

    /**
     * date : 2015年10月18日
     * rebateRecords : [{"inviteeUserName":"张三","type":"NEW","rebateAmount":1000,"rebateTime":"2015年10月18日11:47:47"},{"inviteeUserName":"user0001","type":"SVIP","rebateAmount":500,"rebateTime":"2015年10月31日11:47:47"}]
     */

    public String date;
    /**
     * Unlike the paged lists in this package, typed as the List interface rather than ArrayList.
     */
    public List<RebateRecords> rebateRecords;
}
