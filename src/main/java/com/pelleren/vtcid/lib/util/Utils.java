/*
 * Static helpers for the device id, dismissing a progress dialog and checking connectivity.
 */
package com.pelleren.vtcid.lib.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

public final class Utils
{
	public static String getDeviceId(Context context)
	{
		// The device's ANDROID_ID setting, which PasswordControllerTest sets to "device-42" and
		// expects in the forgot-password request.
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static void dismissDialog(ProgressDialog dialog)
	{
		// Accepts null, and does nothing for a dialog that is already hidden.
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
	}

	public static boolean isNetworkAvailable(Context context)
	{
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// False when there is no active network at all, as in the offline case of
		// VTCLoginFacebookActivityTest.
		return info != null && info.isConnected();
	}
}
