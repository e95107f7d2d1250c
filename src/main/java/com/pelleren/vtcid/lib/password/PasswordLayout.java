/*
 * Builds the password form in code as one vertical LinearLayout. Its children, in order, are the
 * title, the username, the old password, the new password, the confirmation, the submit button and
 * the message line. PasswordControllerTest reaches them by that index, 0 to 6, so the order of the
 * addView calls matters. The fields are package-visible for the controller and its watchers.
 */
package com.pelleren.vtcid.lib.password;

import android.content.Context;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The password screen: the title, the fields, the submit button and the message line.
 */
final class PasswordLayout
{
	final LinearLayout rootView;
	final EditText usernameField;
	final EditText oldPasswordField;
	final EditText passwordField;
	final EditText confirmField;
	final Button submitButton;
	final TextView messageView;

	PasswordLayout(Context context, String title)
	{
		rootView = new LinearLayout(context);
		rootView.setOrientation(LinearLayout.VERTICAL);
		TextView titleView = new TextView(context);
		titleView.setText(title);
		rootView.addView(titleView);
		usernameField = addField(context, "Tên tài khoản", InputType.TYPE_CLASS_TEXT);
		// The text class combined with the password variation masks the typed characters in all
		// three password fields.
		int masked = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
		oldPasswordField = addField(context, "Mật khẩu cũ", masked);
		passwordField = addField(context, "Mật khẩu mới", masked);
		confirmField = addField(context, "Nhập lại mật khẩu mới", masked);
		submitButton = new Button(context);
		submitButton.setText("Đồng ý");
		rootView.addView(submitButton);
		messageView = new TextView(context);
		rootView.addView(messageView);
	}

	/**
	 * Appends the field to rootView as it is created, so the order of the calls sets the screen's
	 * order.
	 */
	private EditText addField(Context context, String hint, int inputType)
	{
		EditText field = new EditText(context);
		field.setHint(hint);
		field.setInputType(inputType);
		rootView.addView(field);
		return field;
	}
}
