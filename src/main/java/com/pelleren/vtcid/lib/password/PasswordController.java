/*
 * Drives a password screen in one of two modes, changing a known password or resetting a forgotten
 * one. showScreen builds the layout, hides the old-password field in forgot mode, and creates the
 * validator and listeners, so it must run before submit. submit validates the fields, builds the
 * URL for the mode and starts PasswordRequestTask, which reads username and confirmPassword back
 * from this controller.
 */
package com.pelleren.vtcid.lib.password;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.pelleren.vtcid.api.UrlBuilder;
import com.pelleren.vtcid.lib.VTCid;
import com.pelleren.vtcid.lib.VTCidActivity;
import com.pelleren.vtcid.lib.util.PasswordValidator;
import com.pelleren.vtcid.lib.util.Utils;

public final class PasswordController
{
	public static int MODE_CHANGE = 0;
	public static int MODE_FORGOT = 1;
	Context context;
	public String username = "";
	private String oldPassword = "";
	public String confirmPassword = "";
	private int mode = 0;
	PasswordLayout layout;
	/**
	 * Set by PasswordRequestTask when a request succeeds.
	 */
	public static PasswordSuccessView currentScreen = null;
	PasswordValidator validator;
	
	public PasswordController(Context context, int mode){
		 this.context = context;
		 this.mode = mode;
	}


	/**
	 * Hides the keyboard and then checks in this order: username length 6–16 (e.g. "abc" fails),
	 * validator rules, matching confirmation, and password length 6–18. It returns true even when
	 * building or starting the request throws, since that exception is only printed.
	 */
	final boolean submit(View view)
	{
		InputMethodManager inputMgr = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		inputMgr.hideSoftInputFromWindow(view.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

		layout.messageView.setText("");
		this.oldPassword = layout.oldPasswordField.getText().toString();
		this.username = layout.usernameField.getText().toString();
		String password = layout.passwordField.getText().toString();
		this.confirmPassword = layout.confirmField.getText().toString();
		
		if (this.username.length() < 6 || this.username.length() > 16)
		{
			layout.messageView.setText("Bạn nhập sai tên tài khoản!");
			return false;
		}
		

		 if (!validator.isValid(password))
		 {
			 layout.messageView.setText(Html.fromHtml(validator.getErrorMessage()));
			 return false;
		 } 
		 
		if (!this.confirmPassword.equals(password))
		{
			layout.messageView.setText("Mật khẩu nhập lại không đúng!");
			return false;
		}

		if (password.length() < 6 || password.length() > 18)
		{
			layout.messageView.setText("Mật khẩu của bạn phải dài từ 6 đến 18 ký tự");
			return false;
		}
		try
			{
				// The change URL is always built and then replaced in forgot mode, which sends the
				// device id and ignores the old password.
				String urlPath = UrlBuilder.changePasswordUrl(VTCid.version, 58, "android", 1, VTCid.accountId, this.username, this.oldPassword, password);
				if(mode==MODE_FORGOT)
					urlPath = UrlBuilder.forgetPassword(VTCid.version, 60, "android", 1, VTCid.accountId, password, this.username, Utils.getDeviceId(context));
				
				// context must be an Activity, because it is cast here and in showScreen.
				new PasswordRequestTask(this, (Activity)this.context, this.mode).execute(urlPath);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		return true;
	}
	public final void showScreen()
	{
		VTCidActivity.screenType = 1; 
		String title = "Đổi Mật Khẩu";
		if(mode==MODE_FORGOT)
			title = "Quên Mật Khẩu";
		layout = new PasswordLayout(context, title);
		((Activity)context).setContentView(layout.rootView);
		// The old password is not asked for when recovering a forgotten password
		if(mode==MODE_FORGOT)
			layout.oldPasswordField.setVisibility(View.GONE);
		else
			layout.oldPasswordField.setVisibility(View.VISIBLE);
		validator = new PasswordValidator();
		layout.submitButton.setOnClickListener(new SubmitClickListener(this));

		layout.oldPasswordField.addTextChangedListener(new OldPasswordWatcher(this));
		layout.passwordField.addTextChangedListener(new NewPasswordWatcher(this));
	}
}
