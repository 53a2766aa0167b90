/*
 * Serializable request body with a single inviteFor string.
 */
package cn.com.solrito.app.bean.httpRequest;

import java.io.Serializable;

public class AddFriendByInviteCodeRequest implements Serializable{
    public String inviteFor;
}
