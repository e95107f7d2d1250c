/*
 * Sends one password request off the UI thread. onPreExecute shows a wait dialog, and
 * doInBackground fetches the URL. onPostExecute reads the status by mode; on success it stores the
 * controller's credentials, saves the account and swaps in the success view.
 */
package com.pelleren.vtcid.lib.password;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.pelleren.vtcid.lib.VTCid;
import com.pelleren.vtcid.lib.account.AccountStore;
import com.pelleren.vtcid.lib.common.HttpRequester;
import com.pelleren.vtcid.lib.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

final class PasswordRequestTask extends AsyncTask<String, Void, String>
{
	private ProgressDialog progressDialog;
	private Activity activity;
	private PasswordController controller;
	private int mode = 0;
	public PasswordRequestTask(PasswordController controller, Activity activity, int mode)
	{
	   this.controller = controller;
	   this.activity = activity;
	   this.mode = mode;
	}

	/**
	 * Only the first URL is used.
	 */
	protected final String doInBackground(String... urls)
	{
		return new HttpRequester(this.activity, VTCid.clientKey, VTCid.clientSecret, true, false, 60000).request(urls[0]);
	}

	protected final void onPostExecute(String result)
	{
		Log.d("GMO", result);
		try
		{
			Utils.dismissDialog(this.progressDialog);

			JSONObject json = new JSONObject(result);

			int status = 0; String message="";
			// Forgot-mode responses carry their status under "@_ResponseStatus", and their message
			// is a fixed failure text.
			if(mode!=PasswordController.MODE_FORGOT){
				status = json.getInt("ResponseStatus");
				message = json.getString("Description");
			}else{
				status = json.getInt("@_ResponseStatus");
				message = "Đổi mật khẩu không thành công!";
			}

			// confirmPassword is stored because submit required it to equal the new password.
			if (status >= 0)
			{
				AccountStore.username = this.controller.username;
				AccountStore.password = this.controller.confirmPassword;

				AccountStore.save((Activity)this.controller.context, VTCid.accountKey, AccountStore.username, AccountStore.password, true, 0);

				PasswordController.currentScreen = new PasswordSuccessView(this.controller.context);
				((Activity)this.controller.context).setContentView(PasswordController.currentScreen.getView());
			}
			// Runs on success too, but the password layout is no longer shown by then.
			this.controller.layout.messageView.setText(message);
		}
		catch (JSONException ex)
		{
			// Malformed JSON leaves the screen as it was; the dialog was already dismissed before
			// parsing.
			ex.printStackTrace();
		}
	}

	protected final void onPreExecute()
	{
		this.progressDialog = ProgressDialog.show(this.activity, null, "Xin vui lòng đợi trong giây lát", true);
	}
}
