/*
 * Plain holder for the Facebook access token, id and email of the signed-in player.
 */
package com.pelleren.vtcid.lib.account;

/**
 * The player's account, with the Facebook fields that a Facebook sign-in fills.
 */
public class Account
{
	/**
	 * All three fields start as empty strings, so a getter returns null only after a setter has
	 * stored null.
	 */
	private String accessToken = "";
	private String facebookId = "";
	private String email = "";

	public String getAccessToken()
	{
		return accessToken;
	}

	public void setAccessToken(String accessToken)
	{
		this.accessToken = accessToken;
	}

	public String getFacebookId()
	{
		return facebookId;
	}

	public void setFacebookId(String facebookId)
	{
		this.facebookId = facebookId;
	}

	public String getEmail()
	{
		return email;
	}

	public void setEmail(String email)
	{
		this.email = email;
	}
}
