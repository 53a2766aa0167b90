/*
 * Serializable holder for a single invite image URL; CommonConfig exposes it as inviteBean.
 */
package cn.com.solrito.app.bean;

import java.io.Serializable;

public class InviteBean implements Serializable {

    public String imageUrl;

}
