/*
 * Builds the account server's request URLs as serverUrl, a slash, an endpoint name, and then an
 * encoded query string. The two named builders and FacebookRequests pass their parameters as
 * alternating name and value arguments to build. serverUrl is static and shared, so it must be
 * assigned before any URL is built. Tests reassign it for every run.
 */
package com.pelleren.vtcid.api;

import android.net.Uri;

/**
 * Builds the account server's URLs. The host app sets serverUrl, the server's base address.
 */
public final class UrlBuilder
{
	/**
	 * Read on every build call. A trailing slash here would give a double slash before the path.
	 */
	public static String serverUrl = "";

	/**
	 * Parameters appear in the query in the order they are listed, for example
	 * ?version=…&functionId=…&platform=….
	 */
	public static String changePasswordUrl(String version, int functionId, String platform, int clientType, String accountId, String username, String oldPassword, String newPassword)
	{
		return build("ChangePassword", "version", version, "functionId", functionId, "platform", platform, "clientType", clientType,
				"accountId", accountId, "username", username, "oldPassword", oldPassword, "newPassword", newPassword);
	}

	/**
	 * Unlike changePasswordUrl, this sends no old password and adds deviceId.
	 */
	public static String forgetPassword(String version, int functionId, String platform, int clientType, String accountId, String newPassword, String username, String deviceId)
	{
		return build("ForgetPassword", "version", version, "functionId", functionId, "platform", platform, "clientType", clientType,
				"accountId", accountId, "newPassword", newPassword, "username", username, "deviceId", deviceId);
	}

	/**
	 * Appends the path to serverUrl, then each name and value pair as an encoded query parameter.
	 */
	public static String build(String path, Object... namesAndValues)
	{
		StringBuilder url = new StringBuilder(serverUrl).append('/').append(path);
		// Arguments must come in pairs: an odd count throws ArrayIndexOutOfBoundsException on the
		// last name. With no pairs at all, no '?' is added. Only values are encoded, so build("X",
		// "a", 1, "b", "x y") ends in "X?a=1&b=x%20y", and a null value becomes the text "null".
		for (int i = 0; i < namesAndValues.length; i += 2)
			url.append(i == 0 ? '?' : '&').append(namesAndValues[i]).append('=').append(Uri.encode(String.valueOf(namesAndValues[i + 1])));
		return url.toString();
	}
}
