/*
 * Forwards a click on the submit button to PasswordController.submit and passes along the clicked
 * view.
 */
package com.pelleren.vtcid.lib.password;

import android.view.View;

final class SubmitClickListener implements View.OnClickListener
{
	private final PasswordController controller;

	SubmitClickListener(PasswordController controller)
	{
		this.controller = controller;
	}

	@Override
	public void onClick(View view)
	{
		controller.submit(view);
	}
}
