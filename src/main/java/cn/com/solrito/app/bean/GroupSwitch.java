/*
 * Serializable switch entry with a title, icon URL, on/off flag and link; its fixed
 * serialVersionUID keeps stored copies readable.
 */
package cn.com.solrito.app.bean;

import java.io.Serializable;

public class GroupSwitch implements Serializable {
    private static final long serialVersionUID = 3222194169320160454L;

    public String title;

    public String iconUrl;
    public boolean isSwitch;
    public String hrefUrl;
}
