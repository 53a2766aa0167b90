/*
 * Serializable push wrapper that pairs a title, description and type with the received
 * MiPushMessage.
 */
package cn.com.solrito.app.bean;

import com.xiaomi.mipush.sdk.MiPushMessage;

import java.io.Serializable;

public class PushBean implements Serializable {
    public String title;
    public String description;
    public int type;
    public MiPushMessage miPushMessage;
}
