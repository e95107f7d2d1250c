/*
 * Replacement for the SimpleFacebook library, which no registry serves: the signed-in user's profile.
 */
package com.vtc.fb.entities;

/**
 * Holds only id, name and email, unlike the library's much fuller Profile.
 */
public final class Profile
{
	private final String id;
	private final String name;
	private final String email;

	public Profile(String id, String name, String email)
	{
		this.id = id;
		this.name = name;
		this.email = email;
	}

	public String getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public String getEmail()
	{
		return email;
	}
}
