/*
 * Request body naming one user by identifier string.
 */
package cn.com.solrito.app.bean.httpRequest;

public class ChangeFriendRequest {
    public String userIdentifier;
}
