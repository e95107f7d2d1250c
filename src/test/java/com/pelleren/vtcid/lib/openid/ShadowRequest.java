/*
 * Robolectric shadow that replaces the SDK's Request.createConnection. The test class installs it
 * through its @Config annotation.
 */
package com.pelleren.vtcid.lib.openid;

import com.facebook.Request;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The SDK asks every connection for chunked streaming, which Android ignores on a GET and the
 * JDK refuses; this opens them without it.
 */
@Implements(Request.class)
public class ShadowRequest
{
	@Implementation
	protected static HttpURLConnection createConnection(URL url) throws IOException
	{
		// Returns the connection exactly as openConnection gives it, without further setup.
		return (HttpURLConnection) url.openConnection();
	}
}
