package cn.com.solrito.app.bean.httpResponse;

import java.util.ArrayList;

/**
 * Paging fields sit beside a result list rather than an items list as in other responses.
 */
public class OnSellProductListResponse extends BaseResponse {

    /**
     * status : true
     * totalCount : 2
     * pageIndex : 0
     * pageSize : 15
     * hasNextPage : false
     * result : [{"name":"个人1号","expiredate":"2015/07/0830:00:00","annualrate":"0800","productid":"88a7bcf1-0e9b-43c8-9176-abd2089bdadb","investmentmin":"0100","financingnumberperperson":"000000000003","investmenttype":"B","repaymentlatestdate":"2015/08/14","financingnumber":"000000000003","investmentmax":"0500","productno":"100001","investmentunit":"0100","financing":"40.0000","guarantytype":"C","producttype":"I","financingshare":"000000000003","dateofvalue":"2015/07/1500:00:00","financingsaleamount":"40.0000","financingsale":"000000000003","period":"001","status":"E"}]
     */

    public boolean status;
    public int totalCount;
    public int pageIndex;
    public int pageSize;
    public boolean hasNextPage;
    public ArrayList<ProductOnSellInfo> result;

    /**
     * Non-static inner class: each instance holds a reference to an enclosing
     * OnSellProductListResponse, and plain construction needs one.
     */
    public class ProductOnSellInfo {
        /**
         * name : 个人1号
         * expiredate : 2015/07/0830:00:00
         * annualrate : 0800
         * productid : 88a7bcf1-0e9b-43c8-9176-abd2089bdadb
         * investmentmin : 0100""
         * investmenttype : B
         * repaymentlatestdate : 2015/08/14
         * financingnumber : 000000000003
         * investmentmax : 0500""
         * productno : 100001
         * investmentunit : 0100
         * financing : 40.0000
         * guarantytype : C
         * producttype : I
         * financingshare : 000000000003
         * dateofvalue : 2015/07/1500:00:00
         * financingsaleamount : 40.0000
         * financingsale : 000000000003
         * period : 001
         * status : E
         */

        public String name;
        public String expiredate;
        /**
         * Sample values come zero-padded, like "0800"; as an int that reads 800 and the padding is
         * lost.
         */
        public int annualrate;// 年收益率（问题？这个字段是多少）
        public String productid;//产品id；特别注意：定期购买的时候需要上传的参数productId
        public long investmentmin;// 起投金额
        public String investmenttype;
        public String repaymentlatestdate;
        /**
         * Zero-padded counts such as "000000000003" become 3 in this long.
         */
        public long financingnumber;
        public long investmentmax;
        public String productno;
        public long investmentunit;
        /**
         * By the noted relation, 5 shares at an investmentmin of 100 give financing 500.
         */
        public long financing;// 融资总额(当financingsale跟financingshare等值的时候，此字段表示融资总额 = 起投金额 * 总份数)（问题？此字段为idea自定义）
        public String guarantytype;
        public String producttype;
        public long financingshare;// 总份数 因为投资份数 是 1，2，3.. 的模式以我的产品存在，所以此处 是 总份数
        public String dateofvalue;// 计息日
        public long financingsaleamount;
        /**
         * By the note, 2 shares sold at a 100 minimum give 200.
         */
        public long financingsale;// 已售金额 (已售份数 * 起投金额 = 已售金额) （问题？此字段与接口中返回的字段不同，是idea自定义）
        public String period;
        public String status;
    }

}
