/*
 * Super-partner figures: everything NormalPartnerInfoResponse carries plus the current month's
 * reward, a long in fen.
 */
package cn.com.solrito.app.bean.httpResponse;

/**
 * The normal partner figures plus this month's reward; cached, hence the pinned id.
 */
public class SvipPartnerResponse extends NormalPartnerInfoResponse {

    private static final long serialVersionUID = 5533871804216719410L;

    /**
     * currentMonthReward : 本月奖励（分）
     */

    public long currentMonthReward;
}
