/*
 * Serializable avatar entry with an id, two int image references (mipmapOn and mipmapDis) and a
 * lit flag.
 */
package cn.com.solrito.app.bean;

import java.io.Serializable;

/**
 * 特权身份用头像
 */

public class PrivilegeAvatar implements Serializable {
    public int id;
    public int mipmapOn;
    public int mipmapDis;
    public boolean isLight;
}
