/*
 * Replacement for the SimpleFacebook library, which no registry serves: a story's fields, as the
 * parameters of a Graph post to me/feed.
 */
package com.vtc.fb.entities;

import android.os.Bundle;

/**
 * Each setter stores its value in the single bundle that build returns and publish posts
 * unchanged.
 */
public final class Feed
{
	private final Bundle bundle = new Bundle();

	public Bundle getBundle()
	{
		return bundle;
	}

	public static final class Builder
	{
		private final Feed feed = new Feed();

		public Builder setMessage(String message)
		{
			return put("message", message);
		}

		public Builder setName(String name)
		{
			return put("name", name);
		}

		public Builder setCaption(String caption)
		{
			return put("caption", caption);
		}

		public Builder setDescription(String description)
		{
			return put("description", description);
		}

		public Builder setPicture(String picture)
		{
			return put("picture", picture);
		}

		public Builder setLink(String link)
		{
			return put("link", link);
		}

		private Builder put(String key, String value)
		{
			feed.bundle.putString(key, value);
			return this;
		}

		public Feed build()
		{
			return feed;
		}
	}
}
