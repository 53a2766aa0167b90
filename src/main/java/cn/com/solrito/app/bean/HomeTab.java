/*
 * Serializable tab appearance: an image URL and a text colour for both the default and the
 * selected state.
 */
package cn.com.solrito.app.bean;

import java.io.Serializable;

public class HomeTab implements Serializable {
    public String defaultImageUrl;
    public String defaultTextColor;
    public String selectedImageUrl;
    public String selectedTextColor;
}
