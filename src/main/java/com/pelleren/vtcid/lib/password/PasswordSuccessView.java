/*
 * Wraps the single TextView that replaces the form after the new password is accepted.
 */
package com.pelleren.vtcid.lib.password;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * Shown once the server has accepted the new password.
 */
public final class PasswordSuccessView
{
	private final TextView view;

	public PasswordSuccessView(Context context)
	{
		view = new TextView(context);
		view.setText("Đổi mật khẩu thành công!");
	}

	/**
	 * Returns the same TextView on every call, so a caller can compare it with the activity's
	 * content view.
	 */
	public View getView()
	{
		return view;
	}
}
