/*
 * One JBY order entry: a value date, an in-record and a settle-record, plus a public int item type
 * set through the constructor, the setter or directly.
 */
package cn.com.solrito.app.bean.httpResponse;

import java.io.Serializable;

public class JBYProductOrderResponse implements Serializable {

    /**
     * jbyValueDate : 生成订单，购买时候的计息时间；如果是转出的，jbyProductOrderJbyResponse有值；如果是赎回，jbyProductOrderSettleResponse有值
     * jbyProductOrderJbyResponse : 转入信息
     * jbyProductOrderSettleResponse : 转出信息
     * 根据不同的recyclertype的值，传入不同的数据
     */

    public String jbyValueDate;
    public JBYProductOrderJbyResponse jbyProductOrderJbyResponse;
    public JBYProductOrderSettleResponse jbyProductOrderSettleResponse;

    /**
     * The no-arg form delegates to the int constructor with 0, so an entry built without a type
     * gets item type 0.
     */
    public JBYProductOrderResponse() {
        this(0);
    }

    public int mRecyclerItemType;

    public JBYProductOrderResponse(int recyclerItemType) {
        mRecyclerItemType = recyclerItemType;
    }

    public int getRecyclerItemType() {
        return mRecyclerItemType;
    }

    public void setRecyclerItemType(int recyclerItemType) {
        this.mRecyclerItemType = recyclerItemType;
    }

}
