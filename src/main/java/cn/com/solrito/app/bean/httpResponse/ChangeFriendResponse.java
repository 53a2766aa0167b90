/*
 * Result code, description and int amount returned by a friend operation.
 */
package cn.com.solrito.app.bean.httpResponse;

import java.io.Serializable;

//好友操作

public class ChangeFriendResponse implements Serializable{

    public int resultCode;
    public String resultDesc;
    public int amount;

}
