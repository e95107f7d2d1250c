/*
 * Base class for the Robolectric tests. Before each test it starts a new StandInServer and points
 * the static serverUrl and accountKey at it. After each test it stops the server. Static settings
 * outlive a test in the same JVM, so they are reassigned here for every test.
 */
package com.pelleren.vtcid;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pelleren.vtcid.api.UrlBuilder;
import com.pelleren.vtcid.lib.VTCid;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;

import stubs.StandInServer;

/**
 * Starts the stand-in server for each test and points the library's settings at it.
 */
public abstract class StandInTest
{
	protected StandInServer server;

	@Before
	public void startServer() throws Exception
	{
		server = new StandInServer();
		// Also undoes any change a test made to serverUrl, such as the "/v" suffix that
		// signInFailures appends.
		UrlBuilder.serverUrl = "https://localhost:" + server.port;
		// Makes the saved credentials land in the "vtcid_account" preferences, which the tests
		// read back.
		VTCid.accountKey = "vtcid_account";
	}

	@After
	public void stopServer()
	{
		server.stop();
	}

	/**
	 * Runs the main looper until the condition holds, while the requests run on their own threads.
	 */
	protected static void waitUntil(BooleanSupplier condition) throws InterruptedException
	{
		// Up to 400 rounds of 25 ms, about ten seconds. Each round idles the main looper so that
		// callbacks posted from the request threads run.
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		// Fails the test with an AssertionError if the condition is still false after the last
		// round.
		assertTrue(condition.getAsBoolean());
	}
}
