/*
 * Keeps the home product list response in SerializableFileCache under one key through static
 * methods, so no instance is needed; the getter returns the cast read result, null included.
 */
package cn.com.solrito.app.cache;

import cn.com.solrito.app.bean.httpResponse.HomeProductListResponse;
import cn.com.solrito.app.net.SerializableFileCache;

public class HomeConfigCache {

    public static void saveHomeConfig(HomeProductListResponse response) {
        SerializableFileCache.saveObject(response, "key_home_config");
    }

    public static HomeProductListResponse getHomeConfig() {
        return (HomeProductListResponse) SerializableFileCache.readObject("key_home_config");
    }

}
