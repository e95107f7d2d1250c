/*
 * Runs VTCidActivity's password screen in change and forgot mode against the accounts of
 * StandInServer. It fills the fields by child index and clicks submit, then checks the message
 * line, the progress dialog, PasswordController.currentScreen, the static and saved credentials,
 * and the server's stored password.
 */
package com.pelleren.vtcid.lib.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelleren.vtcid.StandInTest;
import com.pelleren.vtcid.lib.VTCidActivity;
import com.pelleren.vtcid.lib.account.AccountStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProgressDialog;

@RunWith(RobolectricTestRunner.class)
public class PasswordControllerTest extends StandInTest
{
	private ViewGroup screen;

	@Before
	public void setUp()
	{
		// player01 starts with the old password secret12.
		server.accounts.put("player01", "secret12");
		// Static state survives between tests, so the credentials and currentScreen are reset
		// here.
		AccountStore.username = "";
		AccountStore.password = "";
		PasswordController.currentScreen = null;
	}

	private Activity open(int mode)
	{
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VTCidActivity.class).putExtra(VTCidActivity.MODE, mode);
		Activity activity = Robolectric.buildActivity(VTCidActivity.class, intent).setup().get();
		// The first child of the content frame is the form's root layout.
		screen = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		return activity;
	}

	/** The children of the screen: title, username, old password, password, confirmation, submit, message. */
	private TextView view(int index)
	{
		return (TextView) screen.getChildAt(index);
	}

	/**
	 * Fills all four fields before clicking submit, so every check sees the new values.
	 */
	private void submit(String username, String oldPassword, String password, String confirm)
	{
		view(1).setText(username);
		view(2).setText(oldPassword);
		view(3).setText(password);
		view(4).setText(confirm);
		view(5).performClick();
	}

	private SharedPreferences saved()
	{
		return RuntimeEnvironment.getApplication().getSharedPreferences("vtcid_account", 0);
	}

	@Test
	public void changePasswordSavesTheNewPassword() throws Exception
	{
		Activity activity = open(PasswordController.MODE_CHANGE);
		submit("player01", "secret12", "newpass34", "newpass34");
		// The progress dialog shows right after the click, while the request is still running.
		assertTrue(ShadowProgressDialog.getLatestDialog().isShowing());
		waitUntil(() -> PasswordController.currentScreen != null);
		// On success, the form is replaced by the success view.
		assertSame(PasswordController.currentScreen.getView(), shadowOf(activity).getContentView());
		assertEquals("player01", AccountStore.username);
		assertEquals("newpass34", AccountStore.password);
		assertEquals("player01", saved().getString("username", null));
		assertEquals("newpass34", saved().getString("password", null));
		assertEquals("newpass34", server.accounts.get("player01"));
	}

	@Test
	public void wrongOldPasswordShowsTheServersDescription() throws Exception
	{
		open(PasswordController.MODE_CHANGE);
		submit("player01", "wrongold1", "newpass34", "newpass34");
		// A rejection keeps the form and shows the server's own description. Nothing is saved and
		// the server keeps the old password.
		waitUntil(() -> view(6).getText().toString().equals("Mật khẩu cũ không đúng"));
		assertNull(PasswordController.currentScreen);
		assertFalse(saved().contains("username"));
		assertEquals("secret12", server.accounts.get("player01"));
	}

	@Test
	public void forgotPasswordSendsTheDeviceId() throws Exception
	{
		// Set before the screen opens so the forgot request carries it.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-42");
		open(PasswordController.MODE_FORGOT);
		// In forgot mode the old-password field is hidden and is submitted empty.
		assertEquals(View.GONE, view(2).getVisibility());
		submit("player01", "", "newpass34", "newpass34");
		waitUntil(() -> PasswordController.currentScreen != null);
		assertEquals("device-42", server.accountRequests.get(0).get("deviceId"));
		assertEquals("newpass34", saved().getString("password", null));
		assertEquals("newpass34", server.accounts.get("player01"));
	}

	@Test
	public void forgotPasswordForAnUnknownUsernameKeepsTheScreen() throws Exception
	{
		open(PasswordController.MODE_FORGOT);
		submit("nobody99", "", "newpass34", "newpass34");
		// An unknown username shows the generic failure message and keeps the form.
		waitUntil(() -> view(6).getText().toString().equals("Đổi mật khẩu không thành công!"));
		assertNull(PasswordController.currentScreen);
		assertFalse(saved().contains("username"));
	}

	@Test
	public void submitChecksInOrderAndSendsNothing()
	{
		open(PasswordController.MODE_CHANGE);
		// The cases follow the order of the checks. Usernames of 5 and 17 characters are rejected.
		// The letter-and-digit rule is checked before the confirmation, so "onlyletters" against
		// "other" shows the rule message. The confirmation match is case-sensitive. Passwords of 3
		// and 19 characters are rejected.
		String[][] cases = {
				{ "abcde", "newpass34", "newpass34", "Bạn nhập sai tên tài khoản!" },
				{ "abcdefghijklmnopq", "newpass34", "newpass34", "Bạn nhập sai tên tài khoản!" },
				{ "player01", "onlyletters", "other", "Mật khẩu phải có cả chữ cái và chữ số" },
				{ "player01", "newpass34", "NEWPASS34", "Mật khẩu nhập lại không đúng!" },
				{ "player01", "ab1", "ab1", "Mật khẩu của bạn phải dài từ 6 đến 18 ký tự" },
				{ "player01", "abcdefghij123456789", "abcdefghij123456789", "Mật khẩu của bạn phải dài từ 6 đến 18 ký tự" } };
		for (String[] c : cases) {
			submit(c[0], "secret12", c[1], c[2]);
			// getText drops the HTML bold tags, so the rule message compares as plain text.
			assertEquals(c[3], view(6).getText().toString());
		}
		// No progress dialog appeared, so none of the cases sent a request.
		assertNull(ShadowProgressDialog.getLatestDialog());
	}

	@Test
	public void watchersKeepTheMessageLineCurrent()
	{
		open(PasswordController.MODE_CHANGE);
		view(6).setText("Mật khẩu cũ không đúng");
		// Editing the old password clears a stale server message.
		view(2).setText("secret13");
		assertEquals("", view(6).getText().toString());
		// The new-password watcher shows the rule while the text breaks it and clears the line
		// once the text is valid.
		view(3).setText("onlyletters");
		assertEquals("Mật khẩu phải có cả chữ cái và chữ số", view(6).getText().toString());
		view(3).setText("letters12");
		assertEquals("", view(6).getText().toString());
	}
}
