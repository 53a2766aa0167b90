/*
 * One banner: title, image and link URLs, a sort order and an id.
 */
package cn.com.solrito.app.bean.httpResponse;

import java.io.Serializable;

public class Banner implements Serializable {
    public String title;
    public String imgUrl;
    public String hrefUrl;
    public int orderBy;
    public String guid;

}
