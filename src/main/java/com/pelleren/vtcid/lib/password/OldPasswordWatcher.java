/*
 * TextWatcher whose only action clears the controller's message line after each edit.
 * NewPasswordWatcher extends it and calls it to clear the line.
 */
package com.pelleren.vtcid.lib.password;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Clears the message line, which belongs to the previous attempt, when the field changes.
 */
class OldPasswordWatcher implements TextWatcher
{
	/**
	 * Package-visible so the subclass can reach the controller's layout and validator.
	 */
	final PasswordController controller;

	OldPasswordWatcher(PasswordController controller)
	{
		this.controller = controller;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}

	@Override
	public void afterTextChanged(Editable s)
	{
		controller.layout.messageView.setText("");
	}
}
