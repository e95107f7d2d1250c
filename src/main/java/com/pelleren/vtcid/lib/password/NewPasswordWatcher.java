/*
 * Watches the new-password field. The validator runs on every edit: a valid text clears the
 * message line through the parent class, and an invalid one shows the validator's message.
 */
package com.pelleren.vtcid.lib.password;

import android.text.Editable;
import android.text.Html;

/**
 * Shows the validator's message while the typed password breaks its rule, and clears it otherwise.
 */
final class NewPasswordWatcher extends OldPasswordWatcher
{
	NewPasswordWatcher(PasswordController controller)
	{
		super(controller);
	}

	@Override
	public void afterTextChanged(Editable s)
	{
		// isValid must run before getErrorMessage, because it stores the message that the else
		// branch reads. For example, "onlyletters" shows the rule, and "letters12" clears the
		// line.
		if (controller.validator.isValid(s.toString()))
			super.afterTextChanged(s);
		else
			controller.layout.messageView.setText(Html.fromHtml(controller.validator.getErrorMessage()));
	}
}
