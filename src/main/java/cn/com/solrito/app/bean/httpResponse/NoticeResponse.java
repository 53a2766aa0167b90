/*
 * An announcement's id, content, and start and end times, all held as Strings.
 */
package cn.com.solrito.app.bean.httpResponse;

import java.io.Serializable;

public class NoticeResponse implements Serializable {
    // {"endtime":"2016-12-31 15:53:10","starttime":"2016-04-25 10:24:46","content":"公告内容","aid":"01234567890123456789"}
    public String starttime;
    public String endtime;
    public String aid;
    public String content;
}
