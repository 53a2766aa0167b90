/*
 * Persists a Weibo OAuth2 token in a SharedPreferences file and rebuilds it from the same keys, so
 * saveToken and readToken must agree on the file name and key names. readToken fills missing
 * values with empty strings and 0. It returns a token object even when nothing was saved, and
 * returns null only for a null context.
 */
package cn.com.solrito.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

public class WeiboTokenStore {

	public static void saveToken(Context context, Oauth2AccessToken token) {
		// A null context or token is ignored without error, and nothing is written.
		if (context != null && token != null) {
			SharedPreferences.Editor editor = context.getSharedPreferences("com_weibo_sdk_android", Context.MODE_APPEND).edit();

			editor.putString("uid", token.getUid());
			editor.putString("access_token", token.getToken());
			editor.putString("refresh_token", token.getRefreshToken());
			editor.putLong("expires_in", token.getExpiresTime());

			// commit writes to disk synchronously and blocks the calling thread until the write
			// finishes.
			editor.commit();
		}
	}

	public static Oauth2AccessToken readToken(Context context) {
		Oauth2AccessToken token = null;

		if (context != null) {
			token = new Oauth2AccessToken();
			SharedPreferences pref = context.getSharedPreferences("com_weibo_sdk_android", Context.MODE_APPEND);
			token.setUid(pref.getString("uid", ""));
			token.setToken(pref.getString("access_token", ""));
			token.setRefreshToken(pref.getString("refresh_token", ""));
			token.setExpiresTime(pref.getLong("expires_in", 0));

		}

		return token;
	}

}
