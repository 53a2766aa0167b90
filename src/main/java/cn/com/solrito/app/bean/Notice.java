package cn.com.solrito.app.bean;

import java.io.Serializable;

/**
 * Notice bean.
 */

public class Notice implements Serializable {

    /**
     * guid : 0f87a0f0-620083a90400
     * title : 电子合同法律效力
     * content : <a>不久的将来，电子合同将会与传统的合同形式具有同样的法律效力。
     * startDate : 20110817142729
     * noticeTypeId : 1
     */

    public String guid;
    public String title;
    public String content;
    /**
     * A fixed-width string such as 20110817142729 (yyyyMMddHHmmss), so string order matches time
     * order.
     */
    public String startDate;
    public int noticeTypeId;
}
