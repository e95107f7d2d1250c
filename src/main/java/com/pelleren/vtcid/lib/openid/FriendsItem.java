/*
 * One row of the invite grid: a friend's id and name, plus the tick state that FriendsAdapter
 * writes.
 */
package com.pelleren.vtcid.lib.openid;

/**
 * A Facebook friend that can be invited, and whether it is ticked.
 */
public class FriendsItem
{
	public String id_friends;
	public String name_friends;
	/**
	 * Starts unticked and is changed only through the public field.
	 */
	public boolean check = false;

	public FriendsItem(String id, String name)
	{
		this.id_friends = id;
		this.name_friends = name;
	}
}
