/*
 * Replacement for the SimpleFacebook library, which no registry serves: only the members that the
 * project calls, handing on to the Facebook Android SDK.
 */
package com.vtc.fb;

import android.app.Activity;
import android.content.Intent;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.Settings;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.vtc.fb.entities.Feed;
import com.vtc.fb.entities.Profile;
import com.vtc.fb.listeners.OnLoginListener;
import com.vtc.fb.listeners.OnProfileListener;
import com.vtc.fb.listeners.OnPublishListener;

/**
 * Each getInstance(Activity) call makes a new instance, and login must run first because
 * getProfile and publish use the session it opens. Unlike the library, login here asks for no
 * permissions and never calls the listener's onThinking, onException or onNotAcceptingPermissions.
 */
public final class SimpleFacebook
{
	private static SimpleFacebook instance;
	private static final Configuration configuration = new Configuration();
	private final Activity activity;
	private Session session;

	private SimpleFacebook(Activity activity)
	{
		this.activity = activity;
	}

	public static SimpleFacebook getInstance(Activity activity)
	{
		Settings.sdkInitialize(activity.getApplicationContext());
		instance = new SimpleFacebook(activity);
		return instance;
	}

	public static SimpleFacebook getInstance()
	{
		return instance;
	}

	public static Configuration getConfiguration()
	{
		return configuration;
	}

	public Session getSession()
	{
		return session;
	}

	/**
	 * Opens a session for reading: onLogin follows each time the session opens or its token is
	 * updated, onFail when it closes with an error.
	 */
	public void login(final OnLoginListener listener)
	{
		session = new Session(activity);
		session.openForRead(new Session.OpenRequest(activity).setCallback(new Session.StatusCallback() {
			@Override
			public void call(Session session, SessionState state, Exception exception) {
				if (exception == null && state.isOpened())
					listener.onLogin();
				else if (exception != null && state.isClosed())
					listener.onFail(exception.getMessage());
			}
		}));
	}

	public void getProfile(final OnProfileListener listener)
	{
		Request.newMeRequest(session, new Request.GraphUserCallback() {
			@Override
			public void onCompleted(GraphUser user, Response response) {
				// If the request fails, no listener method is called here, while the library
				// reports failures to the listener.
				if (user != null)
					listener.onComplete(new Profile(user.getId(), user.getName(), (String) user.getProperty("email")));
			}
		}).executeAsync();
	}

	public void publish(Feed feed, final OnPublishListener listener)
	{
		new Request(session, "me/feed", feed.getBundle(), HttpMethod.POST, new Request.Callback() {
			@Override
			public void onCompleted(Response response) {
				GraphObject post = response.getGraphObject();
				listener.onComplete(post == null ? null : (String) post.getProperty("id"));
			}
		}).executeAsync();
	}

	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
	{
		return session != null && session.onActivityResult(activity, requestCode, resultCode, data);
	}

	public static final class Configuration
	{
		/**
		 * The SDK's application id, from the host's manifest meta-data com.facebook.sdk.ApplicationId
		 * or Settings.setApplicationId.
		 */
		public String getAppId()
		{
			return Settings.getApplicationId();
		}
	}
}
