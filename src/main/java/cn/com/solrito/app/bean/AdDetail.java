/*
 * Serializable holder for one advertisement's image URL, target URL and title.
 */
package cn.com.solrito.app.bean;

import java.io.Serializable;

public class AdDetail implements Serializable {
    /**
     * A fixed serialVersionUID keeps earlier serialized copies readable after fields change.
     */
    private static final long serialVersionUID = 9091839067667563341L;
    public String adImageUrl;
    public String adTargetUrl;
    public String adTitle;
}
