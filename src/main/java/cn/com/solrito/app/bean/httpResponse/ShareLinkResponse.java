/*
 * Link prefix and title for a share, as the server returns them.
 */
package cn.com.solrito.app.bean.httpResponse;

//分享链接
public class ShareLinkResponse extends BaseResponse {

    /**
     * link : 链接前缀
     * name : 标题
     */

    public String link;
    public String name;
}
