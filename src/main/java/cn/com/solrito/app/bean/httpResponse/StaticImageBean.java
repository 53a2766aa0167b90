/*
 * A Banner subtype with no fields of its own, so it carries the same title and image keys.
 */
package cn.com.solrito.app.bean.httpResponse;

/**
 * A static image page; its keys (title, imgUrl) are those of Banner. Cached inside CommonConfig
 * and ZipPicture, hence the pinned id.
 */
public class StaticImageBean extends Banner {

    private static final long serialVersionUID = -1876033209741164533L;
}
