/*
 * Runs VTCLoginFacebookActivity's sign-in, invite and share flows under Robolectric against
 * StandInServer. Every host callback is captured as a "status,return,message" string in results.
 * signIn plays the SDK's LoginActivity from the intent the activity starts: it answers the web
 * dialog with a token redirect and hands the result back. Requests run on other threads, so each
 * check waits through waitUntil. The activity's static idList and the SDK's session are shared
 * state that each test must start from.
 */
package com.pelleren.vtcid.lib.openid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;

import com.facebook.LoginActivity;
import com.facebook.Session;
import com.facebook.Settings;
import com.pelleren.vtcid.StandInTest;
import com.pelleren.vtcid.api.UrlBuilder;
import com.pelleren.vtcid.lib.VTCid;
import com.pelleren.vtcid.lib.VTCidActivity;
import com.pelleren.vtcid.lib.account.Account;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Installs ShadowRequest so the SDK's connections can be opened during the tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRequest.class)
public class VTCLoginFacebookActivityTest extends StandInTest
{
	/**
	 * One entry per host callback, in arrival order. signInFailures clears it between its phases.
	 */
	private final List<String> results = new ArrayList<>();

	@Before
	public void setUp() throws Exception
	{
		server.user.put("id", "1001").put("name", "Lan Nguyen").put("email", "lan@example.com");
		server.tokens.addAll(Arrays.asList("TOKEN", "TOKEN2"));
		// The Facebook ids the account check accepts. signInFailures empties this set to get a
		// refusal.
		server.facebookIds.add("1001");
		Settings.setFacebookDomain("x@localhost:" + server.port);
		// signInFailures later sets this to null to cover a missing application id.
		Settings.setApplicationId("4242");
		// The SDK caches its token through the first context that it is given: each test starts signed out.
		ReflectionHelpers.setStaticField(Session.class, "staticContext", null);
		// The host callback joins its three values with commas, for example "1,0,Lỗi đăng nhập
		// Facebook".
		VTCid.getInstance().setIVTCid((statusCode, returnCode, message) -> results.add(statusCode + "," + returnCode + "," + message));
		// Granted before every test so that the flows do not stop on a permission check.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
	}

	private static JSONObject friend(String id, String name) throws Exception
	{
		return new JSONObject().put("id", id).put("name", name);
	}

	/**
	 * TYPEUSED selects the flow: LOGIN_OPENID, INVITE_FB or PUBLISH_FEED. setup takes the activity
	 * through create, start and resume, so the flow begins before this method returns.
	 */
	private VTCLoginFacebookActivity start(int typeUsed, Bundle extras)
	{
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VTCLoginFacebookActivity.class).putExtras(extras).putExtra("TYPEUSED", typeUsed);
		return Robolectric.buildActivity(VTCLoginFacebookActivity.class, intent).setup().get();
	}

	/**
	 * peekNextStartedActivityForResult only looks at the intent, so the wait does not consume it.
	 * The following get call removes it, and a second sign-in page can then be awaited.
	 */
	private static IntentForResult nextSignInPage(Activity activity) throws Exception
	{
		waitUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	/** Plays the web dialog's answer, the redirect that its page would make. */
	private static void answer(Dialog dialog, String redirect)
	{
		// Reads the dialog's private webView field. Calling its client with the redirect acts as
		// if the page had navigated there.
		WebView webView = ReflectionHelpers.getField(dialog, "webView");
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, redirect);
	}

	/** The player signs in on the SDK's sign-in page and is given the token. */
	private static void signIn(Activity activity, String token) throws Exception
	{
		// Waits for the sign-in page the activity requested, then builds the SDK's LoginActivity
		// from that same intent.
		IntentForResult page = nextSignInPage(activity);
		ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, page.intent);
		// Set before setup so that LoginActivity sees a calling package.
		shadowOf(login.get()).setCallingPackage(activity.getPackageName());
		login.setup();
		// The token and its expiry of 3600 seconds travel in the URL fragment of the success
		// redirect.
		answer(ShadowDialog.getLatestDialog(), "fbconnect://success#access_token=" + token + "&expires_in=3600");
		waitUntil(() -> login.get().isFinishing());
		// Delivers LoginActivity's result code and intent to the waiting activity, as if the
		// system had returned from the sign-in page.
		shadowOf(activity).receiveResult(page.intent, shadowOf(login.get()).getResultCode(), shadowOf(login.get()).getResultIntent());
	}

	@Test
	public void signInReportsTheAccountToTheHost() throws Exception
	{
		// Created first so the test can check that a successful sign-in also finishes the password
		// screen, which is held in VTCidActivity.instance.
		Activity passwordScreen = Robolectric.buildActivity(VTCidActivity.class).setup().get();
		VTCLoginFacebookActivity activity = start(VTCLoginFacebookActivity.LOGIN_OPENID, new Bundle());
		signIn(activity, "TOKEN");
		waitUntil(activity::isFinishing);
		// Exactly one result, whose message joins a text, the token, the Facebook id and the email
		// with '|'.
		assertEquals(Arrays.asList("2,-1,Tài khoản Facebook hợp lệ|TOKEN|1001|lan@example.com"), results);
		Account account = VTCid.getInstance().getAccount();
		assertEquals(Arrays.asList("TOKEN", "1001", "lan@example.com"), Arrays.asList(account.getAccessToken(), account.getFacebookId(), account.getEmail()));
		// The account is also stored under VTCid.accountKey, which startServer set.
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("vtcid_account", 0).contains("username"));
		assertTrue(passwordScreen.isFinishing());
	}

	@Test
	public void signInFailures() throws Exception
	{
		// First case: the player cancels the sign-in page. The toast and the finish happen at
		// once, while the result arrives later and is therefore waited for.
		VTCLoginFacebookActivity cancelled = start(VTCLoginFacebookActivity.LOGIN_OPENID, new Bundle());
		shadowOf(cancelled).receiveResult(nextSignInPage(cancelled).intent, Activity.RESULT_CANCELED, null);
		assertEquals("Đăng nhập Facebook thất bại", ShadowToast.getTextOfLatestToast());
		assertTrue(cancelled.isFinishing());
		waitUntil(() -> results.equals(Arrays.asList("1,0,Lỗi đăng nhập Facebook")));
		results.clear();

		// Second case: with no accepted ids, the account check refuses after a successful sign-in.
		// The message then starts with an empty field before the '|'.
		server.facebookIds.clear();
		VTCLoginFacebookActivity refused = start(VTCLoginFacebookActivity.LOGIN_OPENID, new Bundle());
		signIn(refused, "TOKEN");
		waitUntil(refused::isFinishing);
		assertEquals(Arrays.asList("1,-52,|Tài khoản Facebook chưa được kích hoạt"), results);
		results.clear();

		// Third case: with the base path changed, the flow finishes with the generic failure
		// before any sign-in page is answered. The change lasts until the next test's startServer.
		UrlBuilder.serverUrl += "/v";
		VTCLoginFacebookActivity noAnswer = start(VTCLoginFacebookActivity.LOGIN_OPENID, new Bundle());
		waitUntil(noAnswer::isFinishing);
		assertEquals(Arrays.asList("1,0,Lỗi đăng nhập Facebook"), results);

		// Fourth case: a null application id gives the failure toast and finishes at once. No
		// result is asserted here, so results is cleared before the next case.
		Settings.setApplicationId(null);
		VTCLoginFacebookActivity noAppId = start(VTCLoginFacebookActivity.LOGIN_OPENID, new Bundle());
		assertEquals("Lỗi đăng nhập Facebook", ShadowToast.getTextOfLatestToast());
		assertTrue(noAppId.isFinishing());

		results.clear();
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Fifth case: no active network. The toast and a result both carry the connection message,
		// and no sign-in page is started.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		VTCLoginFacebookActivity offline = start(VTCLoginFacebookActivity.LOGIN_OPENID, new Bundle());
		assertEquals("Bạn vui lòng kiểm tra lại kết nối Internet", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("1,0,Bạn vui lòng kiểm tra lại kết nối Internet"), results);
		assertTrue(offline.isFinishing());
		assertNull(shadowOf(offline).getNextStartedActivityForResult());
		// The count stays at the single request recorded earlier in this test, so the offline
		// attempt sent nothing to the account server.
		assertEquals(1, server.accountRequests.size());
	}

	/**
	 * Opens the invite flow with three friends on the server, then waits until sign-in has
	 * finished and the invite layout is visible.
	 */
	private VTCLoginFacebookActivity openInviteScreen() throws Exception
	{
		Bundle extras = new Bundle();
		extras.putInt("COUNT", 50);
		extras.putBoolean("CUSTOM", false);
		server.friends.put(friend("11", "An")).put(friend("12", "Binh")).put(friend("13", "Anh Tuan"));
		VTCLoginFacebookActivity activity = start(VTCLoginFacebookActivity.INVITE_FB, extras);
		signIn(activity, "TOKEN");
		waitUntil(() -> activity.loginFacebookLayout.layout.getVisibility() == View.VISIBLE);
		return activity;
	}

	/**
	 * Passing null as convertView builds a fresh CheckBox bound to that position's item. Clicking
	 * it toggles both the item and idList.
	 */
	private static View friendBox(GridView grid, int position)
	{
		return grid.getAdapter().getView(position, null, grid);
	}

	@Test
	public void inviteSendsTheTickedFriends() throws Exception
	{
		VTCLoginFacebookActivity activity = openInviteScreen();
		GridView grid = activity.loginFacebookLayout.gridInvite;
		assertEquals(3, grid.getAdapter().getCount());
		friendBox(grid, 0).performClick();
		friendBox(grid, 2).performClick();
		// Ids are kept in the order they were ticked: positions 0 and 2 give 11 and 13.
		assertEquals(Arrays.asList("11", "13"), VTCLoginFacebookActivity.idList);
		activity.loginFacebookLayout.btnInvite.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The invite dialog's URL carries the ticked ids joined by commas in its "to" parameter.
		assertEquals("11,13", Uri.parse((String) ReflectionHelpers.getField(dialog, "url")).getQueryParameter("to"));
		answer(dialog, "fbconnect://success?request=999&to%5B0%5D=11&to%5B1%5D=13");
		assertEquals(1, results.size());
		// Status 18 with -1, followed by a JSON object of the redirect's query values.
		// substring(6) skips the six characters of "18,-1,".
		assertTrue(results.get(0).startsWith("18,-1,"));
		JSONObject values = new JSONObject(results.get(0).substring(6));
		assertEquals(Arrays.asList("999", "11", "13"), Arrays.asList(values.getString("request"), values.getString("to[0]"), values.getString("to[1]")));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void inviteScreenTicksSearchesAndCancels() throws Exception
	{
		VTCLoginFacebookActivity activity = openInviteScreen();
		VTCLoginFacebookLayout layout = activity.loginFacebookLayout;
		// With nothing ticked, the invite button opens no dialog, so the latest dialog is still
		// the sign-in one.
		Dialog signInDialog = ShadowDialog.getLatestDialog();
		layout.btnInvite.performClick();
		assertSame(signInDialog, ShadowDialog.getLatestDialog());

		// The tick-all box ticks every item and fills idList in list order. Unticking it clears
		// both.
		layout.chkAll.setChecked(true);
		assertEquals(Arrays.asList("11", "12", "13"), VTCLoginFacebookActivity.idList);
		assertTrue(((FriendsItem) layout.gridInvite.getAdapter().getItem(1)).check);
		layout.chkAll.setChecked(false);
		assertTrue(VTCLoginFacebookActivity.idList.isEmpty());
		assertEquals(false, ((FriendsItem) layout.gridInvite.getAdapter().getItem(1)).check);

		friendBox(layout.gridInvite, 0).performClick();
		// The search ignores case: "AN" matches "An" and "Anh Tuan". The matches show unticked
		// even though "An" was ticked just before.
		layout.txtSearch.setText("AN");
		layout.btnSearch.performClick();
		assertEquals(2, layout.gridInvite.getAdapter().getCount());
		assertEquals(false, ((FriendsItem) layout.gridInvite.getAdapter().getItem(0)).check);
		// Ticking all within the search results leaves 11 only once in idList.
		layout.chkAll.setChecked(true);
		assertEquals(Arrays.asList("11", "13"), VTCLoginFacebookActivity.idList);
		assertEquals("Anh Tuan", ((FriendsItem) layout.gridInvite.getAdapter().getItem(1)).name_friends);
		// Emptying the text restores all three friends without pressing search. Pressing search
		// afterwards keeps that same adapter.
		layout.txtSearch.setText("");
		assertEquals(3, layout.gridInvite.getAdapter().getCount());
		Object fullList = layout.gridInvite.getAdapter();
		layout.btnSearch.performClick();
		assertSame(fullList, layout.gridInvite.getAdapter());

		friendBox(layout.gridInvite, 1).performClick();
		layout.btnInvite.performClick();
		// A success redirect without a request id counts as a cancellation: a toast, no host
		// result, and the activity finishes.
		answer(ShadowDialog.getLatestDialog(), "fbconnect://success");
		assertEquals("Hủy mời bạn bè", ShadowToast.getTextOfLatestToast());
		assertTrue(results.isEmpty());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void inviteWithNoFriendsCancels() throws Exception
	{
		// With no friends on the server, the invite flow finishes with status 1, return code 0 and
		// an empty message.
		VTCLoginFacebookActivity activity = start(VTCLoginFacebookActivity.INVITE_FB, new Bundle());
		signIn(activity, "TOKEN");
		waitUntil(activity::isFinishing);
		assertEquals(Arrays.asList("1,0,"), results);
	}

	private VTCLoginFacebookActivity share()
	{
		Bundle story = new Bundle();
		// Each story extra carries its own key followed by " value", so every posted field can be
		// traced back to its key.
		for (String key : new String[] { "nameFeed", "caption", "description", "linkPicture", "link" })
			story.putString(key, key + " value");
		return start(VTCLoginFacebookActivity.PUBLISH_FEED, story);
	}

	@Test
	public void shareAsksForPublishPermissionsOnceThenPosts() throws Exception
	{
		VTCLoginFacebookActivity activity = share();
		signIn(activity, "TOKEN");
		// After the first sign-in, the server grants publish permissions. The activity then opens
		// a second page, which is answered with the second token.
		server.permissions.addAll(Arrays.asList("publish_actions", "user_groups", "user_friends"));
		signIn(activity, "TOKEN2");
		waitUntil(activity::isFinishing);
		assertEquals("Chúc mừng bạn đã chia sẻ thành công", ShadowToast.getTextOfLatestToast());
		Map<String, String> post = server.posts.get(0);
		// nameFeed is posted as name and linkPicture as picture; the other keys keep their names.
		assertEquals(Arrays.asList("nameFeed value", "caption value", "description value", "linkPicture value", "link value"),
				Arrays.asList(post.get("name"), post.get("caption"), post.get("description"), post.get("picture"), post.get("link")));

		// A second share reuses the session: no sign-in page is started, and the server now holds
		// two posts.
		VTCLoginFacebookActivity again = share();
		waitUntil(again::isFinishing);
		assertNull(shadowOf(again).getNextStartedActivityForResult());
		assertEquals(2, server.posts.size());
	}

	@Test
	public void shareCancelledOnThePermissionPagePostsNothing() throws Exception
	{
		VTCLoginFacebookActivity activity = share();
		signIn(activity, "TOKEN");
		// Cancelling the second, permission page gives the failure toast, finishes the activity
		// and posts nothing.
		shadowOf(activity).receiveResult(nextSignInPage(activity).intent, Activity.RESULT_CANCELED, null);
		assertEquals("Đăng nhập Facebook thất bại", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		assertTrue(server.posts.isEmpty());
	}
}
