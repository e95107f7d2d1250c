/*
 * Checks a password for at least one ASCII letter and one ASCII digit. It remembers the message of
 * the last check for getErrorMessage.
 */
package com.pelleren.vtcid.lib.util;

/**
 * Accepts a password that holds at least one letter and one digit.
 */
public final class PasswordValidator
{
	private String errorMessage = "";

	public boolean isValid(String password)
	{
		// String.matches must match the whole string, hence the surrounding .* patterns. Only a-z,
		// A-Z and 0-9 count, so "ééé123" fails. The empty string fails, and a null password throws
		// NullPointerException.
		boolean valid = password.matches(".*[a-zA-Z].*") && password.matches(".*[0-9].*");
		// Reset on every call, so the message always belongs to the latest check.
		errorMessage = valid ? "" : "Mật khẩu phải có cả <b>chữ cái</b> và <b>chữ số</b>";
		return valid;
	}

	public String getErrorMessage()
	{
		return errorMessage;
	}
}
