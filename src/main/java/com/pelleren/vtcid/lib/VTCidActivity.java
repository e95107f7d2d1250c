/*
 * Hosts the password screen: onCreate reads the mode from the MODE extra and hands the activity to
 * a PasswordController, which builds and shows the screen. The newest instance is kept in a static
 * field.
 */
package com.pelleren.vtcid.lib;

import android.app.Activity;
import android.os.Bundle;

import com.pelleren.vtcid.lib.password.PasswordController;

/**
 * Shows the password screen for the mode in the MODE extra (PasswordController.MODE_CHANGE or
 * MODE_FORGOT).
 */
public class VTCidActivity extends Activity
{
	public static final String MODE = "MODE";
	public static int screenType = 0;
	/**
	 * Overwritten by each onCreate, so it holds the most recently created screen.
	 */
	public static Activity instance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		instance = this;
		// If the intent has no MODE extra, the screen opens in MODE_CHANGE.
		new PasswordController(this, getIntent().getIntExtra(MODE, PasswordController.MODE_CHANGE)).showScreen();
	}
}
