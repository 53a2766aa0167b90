package cn.com.solrito.app.bean;

import java.io.Serializable;

public class UnProcessedMessageInfo implements Serializable {

    /**
     * type : 1
     * nickName : 姓名
     * friendIdentifier : cgSJF93t
     * pId : cTxnyHrv
     * level : 3
     * applyTime : 20160920031525
     */

    public int type;
    public String nickName;//姓名
    public String friendIdentifier;//朋友id
    public String pId;//上级id
    public int level;//层次 可以不用
    /**
     * yyyyMMddHHmmss, for example 20160920031525.
     */
    public String applyTime;//申请时间
}
