/*
 * Performs one HTTP request per call and returns the whole reply body as a string. The method,
 * caching, timeout and credential headers are fixed when the object is constructed.
 */
package com.pelleren.vtcid.lib.common;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a URL of the account server, sending the client key and secret as headers.
 */
public final class HttpRequester
{
	private final String clientKey;
	private final String clientSecret;
	private final boolean isGet;
	private final boolean useCaches;
	/**
	 * Used for both the connect and the read timeout, in milliseconds as HttpURLConnection takes
	 * them. Zero means no limit.
	 */
	private final int timeout;

	public HttpRequester(Context context, String clientKey, String clientSecret, boolean isGet, boolean useCaches, int timeout)
	{
		this.clientKey = clientKey;
		this.clientSecret = clientSecret;
		this.isGet = isGet;
		this.useCaches = useCaches;
		this.timeout = timeout;
	}

	/**
	 * Returns the reply's body, or an empty string when the request fails.
	 */
	public String request(String url)
	{
		try
		{
			// Every call opens a fresh connection with the stored settings.
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod(isGet ? "GET" : "POST");
			connection.setUseCaches(useCaches);
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			connection.setRequestProperty("ClientKey", clientKey);
			connection.setRequestProperty("ClientSecret", clientSecret);
			// HttpURLConnection throws an IOException here for error statuses of 400 and above, so
			// those replies also end in the empty-string path.
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Chunks of 4096 bytes are collected first and decoded together on the next steps, so
			// a multi-byte UTF-8 character that is split across two reads still decodes correctly.
			for (int n; (n = in.read(buffer)) != -1; )
				body.write(buffer, 0, n);
			in.close();
			return body.toString("UTF-8");
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
			// Callers cannot tell a failed request from a reply whose body is empty, because both
			// return "".
			return "";
		}
	}
}
