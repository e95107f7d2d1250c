/*
 * Replacement for the SimpleFacebook library, which no registry serves.
 */
package com.vtc.fb;

/**
 * Holds only the Type enum, with none of the library's permission values.
 */
public final class Permission
{
	public enum Type
	{
		READ, PUBLISH
	}
}
