/*
 * Holds the host-supplied static settings, plus one lazily created instance that holds the host
 * callback and the signed-in Account. Screens read these shared values, so the host must assign
 * them, and call setIVTCid, before it starts a screen.
 */
package com.pelleren.vtcid.lib;

import com.pelleren.vtcid.lib.account.Account;

/**
 * The library's settings, which the host app assigns before it starts a screen, and the host's
 * IVTCid, which receives the results.
 */
public final class VTCid
{
	public static String version = "";
	public static String accountId = "";
	public static String clientKey = "";
	public static String clientSecret = "";
	public static String accountKey = "";
	public static String appId = "";
	public static String facebookAppId = "";
	public static int sdkType = 0;
	/**
	 * Created on the first getInstance call and then reused, so every caller sees the same
	 * callback and Account.
	 */
	private static VTCid instance;
	/**
	 * Remains null until setIVTCid is called.
	 */
	private IVTCid ivtCid;
	/**
	 * Final, so a sign-in fills the fields of this one object rather than replacing it.
	 */
	private final Account account = new Account();

	public static VTCid getInstance()
	{
		if (instance == null)
			instance = new VTCid();
		return instance;
	}

	public IVTCid getIVTCid()
	{
		return ivtCid;
	}

	public void setIVTCid(IVTCid ivtCid)
	{
		this.ivtCid = ivtCid;
	}

	public Account getAccount()
	{
		return account;
	}
}
