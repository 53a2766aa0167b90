/*
 * Leaderboards with three ranked lists: total investment, yesterday's investment and earnings. The
 * lists are reached only through getters, and nothing in this class sets them.
 */
package cn.com.solrito.app.bean.httpResponse;

import java.io.Serializable;
import java.util.List;

//土豪榜
public class RichBoardResponse extends BaseResponse {

    /**
     * investList : 投资榜
     * yesterDayInvestList : 昨日投资榜
     * earningList : 收益榜
     */

    private List<RichBoard> investList;
    private List<RichBoard> yesterDayInvestList;
    private List<RichBoard> earningList;

    /**
     * Null when the response did not set this list; the same holds for the other two getters.
     */
    public List<RichBoard> getInvestList() {
        return investList;
    }

    public List<RichBoard> getYesterDayInvestList() {
        return yesterDayInvestList;
    }

    public List<RichBoard> getEarningList() {
        return earningList;
    }

    /**
     * One leaderboard entry: a masked phone number and an amount in fen, both read-only through
     * getters.
     */
    public static class RichBoard implements Serializable {

        /**
         * cellphone : 130****0000
         * amount : 金额（分）
         */

        private String cellphone;
        private long amount;

        public String getCellphone() {
            return cellphone;
        }

        public long getAmount() {
            return amount;
        }
    }
}
