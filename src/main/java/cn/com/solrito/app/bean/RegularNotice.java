package cn.com.solrito.app.bean;

import java.io.Serializable;

public class RegularNotice implements Serializable{


    /*
    * content	内容	str	当可用夹子积分大于或等于一百万时，申请注册成为金宝银，将获得金宝银投资金额5%的赠送。赠送金额将于次日记入用户可用金额。<br/>
for example：<br/>
小明一次性投资15万元用于普通金银，其中包含金宝银投资金额为10万，那么赠送的金额则为5000元。
id												7
*
* */

    public int id;
    /**
     * May contain <br/> markup, as in the sample above.
     */
    public String content;

}
