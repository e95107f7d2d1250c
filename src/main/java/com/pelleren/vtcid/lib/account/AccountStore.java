/*
 * Writes the remembered credentials to private SharedPreferences. The static username and password
 * fields are kept separately by callers.
 */
package com.pelleren.vtcid.lib.account;

import android.app.Activity;
import android.content.Context;

/**
 * The stored credentials, kept in the SharedPreferences named by the key.
 */
public final class AccountStore
{
	public static String username = "";
	public static String password = "";

	/**
	 * Writes four keys, "username", "password", "remember" and "type", into the preferences file
	 * named by key. apply updates the in-memory preferences at once and writes to disk in the
	 * background. This method never touches the static fields.
	 */
	public static void save(Activity activity, String key, String username, String password, boolean remember, int type)
	{
		activity.getSharedPreferences(key, Context.MODE_PRIVATE).edit()
				.putString("username", username)
				.putString("password", password)
				.putBoolean("remember", remember)
				.putInt("type", type)
				.apply();
	}
}
