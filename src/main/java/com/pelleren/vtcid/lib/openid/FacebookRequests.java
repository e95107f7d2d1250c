/*
 * Builds the CheckActiveFacebook URL through UrlBuilder.build, so the URL goes to the same
 * serverUrl and its values are encoded the same way.
 */
package com.pelleren.vtcid.lib.openid;

import com.pelleren.vtcid.api.UrlBuilder;

/**
 * The account server's URL that checks a Facebook account.
 */
public final class FacebookRequests
{
	public static String checkActiveFacebook(String version, int functionId, String platform, int clientType, String facebookId, String username,
			String accessToken, String channel, String subChannel, String userId, String appId, String accountId)
	{
		// Twelve parameters in a fixed order. The access token is percent-encoded like every other
		// value.
		return UrlBuilder.build("CheckActiveFacebook", "version", version, "functionId", functionId, "platform", platform, "clientType", clientType,
				"facebookId", facebookId, "username", username, "accessToken", accessToken, "channel", channel, "subChannel", subChannel,
				"userId", userId, "appId", appId, "accountId", accountId);
	}
}
