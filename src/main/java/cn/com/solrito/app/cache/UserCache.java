/*
 * Saves, reads and removes the User object under the key USER_INFO in SerializableFileCache.
 */
package cn.com.solrito.app.cache;

import cn.com.solrito.app.bean.User;
import cn.com.solrito.app.net.SerializableFileCache;

public class UserCache {

    public void saveUser(User user) {
        SerializableFileCache.saveObject(user, "USER_INFO");
    }

    public void clearUser() {
        SerializableFileCache.removeObject("USER_INFO");
    }

    public User getUser() {
        User result = null;
        try {
            // If something other than a User is stored under this key, the cast throws; the
            // exception is caught and logged, and null is returned, as for a null read.
            result = (User) SerializableFileCache.readObject("USER_INFO");
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return result;
    }
}
