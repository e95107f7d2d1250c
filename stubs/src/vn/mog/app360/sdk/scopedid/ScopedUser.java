/*
 * Stand-in for the App360 SDK's ScopedUser, which no registry serves. That sign-in service is not
 * rebuilt: no user is ever signed in to it.
 */
package vn.mog.app360.sdk.scopedid;

public abstract class ScopedUser
{
	public static ScopedUser getCurrentUser()
	{
		return null;
	}

	public abstract String getChannel();

	public abstract String getSubChannel();

	public abstract String getId();
}
