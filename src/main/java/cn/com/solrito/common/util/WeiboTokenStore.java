package cn.com.solrito.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.b.b_2;

public class WeiboTokenStore {

	/**
	 * A null context or token is ignored. commit writes synchronously before returning.
	 */
	public static void saveToken(Context context, b_2 token) {
		if (context != null && token != null) {
			SharedPreferences.Editor editor = context.getSharedPreferences("com_weibo_sdk_android", Context.MODE_APPEND).edit();

			editor.putString("uid", token.b());
			editor.putString("access_token", token.c());
			editor.putString("refresh_token", token.d());
			editor.putLong("expires_in", token.e());

			editor.commit();
		}
	}

	/**
	 * Returns null only for a null context. Missing keys read as empty strings and expiry 0. Keys
	 * must match saveToken.
	 */
	public static b_2 readToken(Context context) {
		b_2 token = null;

		if (context != null) {
			token = new b_2();
			SharedPreferences pref = context.getSharedPreferences("com_weibo_sdk_android", Context.MODE_APPEND);
			token.a(pref.getString("uid", ""));
			token.b(pref.getString("access_token", ""));
			token.c(pref.getString("refresh_token", ""));
			token.a(pref.getLong("expires_in", 0));

		}

		return token;
	}

}
