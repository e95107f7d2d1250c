/*
 * Runs one Facebook flow chosen by the TYPEUSED extra: publishing a story, logging in with a
 * server account check, or inviting friends. onCreate reads the extras, checks the network, shows
 * a progress dialog, builds a hidden friends layout and calls login(). On a successful login,
 * mOnLoginListener either posts the story or loads the profile into the static
 * email/uid/name/access_token fields. It then passes LOGIN_FACEBOOK to VTCOpenIdCallback, which
 * loads invitable friends in invite mode and otherwise runs checkActiveFacebook. That task saves
 * the account and reports LOGIN_SUCCESS through IVTCid. Each failure path reports to IVTCid where
 * a listener is registered and then finishes the activity.
 */
package com.pelleren.vtcid.lib.openid;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.Toast;

import com.facebook.AppEventsLogger;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.Settings;
import com.facebook.model.GraphObject;
import com.facebook.widget.WebDialog;
import com.pelleren.vtcid.lib.IVTCid;
import com.pelleren.vtcid.lib.VTCid;
import com.pelleren.vtcid.lib.VTCidActivity;
import com.pelleren.vtcid.lib.account.AccountStore;
import com.pelleren.vtcid.lib.common.HttpRequester;
import com.pelleren.vtcid.lib.util.Utils;
import com.vtc.fb.Permission;
import com.vtc.fb.SimpleFacebook;
import com.vtc.fb.entities.Feed;
import com.vtc.fb.entities.Profile;
import com.vtc.fb.listeners.OnLoginListener;
import com.vtc.fb.listeners.OnLogoutListener;
import com.vtc.fb.listeners.OnProfileListener;
import com.vtc.fb.listeners.OnPublishListener;

import vn.mog.app360.sdk.scopedid.ScopedUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class VTCLoginFacebookActivity.
 * 
 */
public class VTCLoginFacebookActivity extends Activity {
	/**
	 * This is the handler message code for the login timeout.
	 */
	private final int CANCEL_DIALOG = 1;
	/** The m simple facebook. */
	public static SimpleFacebook mSimpleFacebook;
	/** The activity. */
	public Activity activity;
	/** The permissions. */
	private static final List<String> PERMISSIONS = Arrays.asList(
			"publish_actions", "user_groups", "user_friends");
	/** The pending publish reauthorization. */
	public boolean pendingPublishReauthorization = false;
	/**
	 * The result of the Facebook login.
	 * */
	public static String email = "";
	/**
	 * These are filled by getProfile and read by the later server check, publish and invite
	 * callbacks. An empty uid or access_token means no profile has been loaded.
	 */
	public static String uid = "";
	public static String access_token = "";
	public static String name = "";
	/**
	 * Created in onCreate and called from getProfile, so it must exist before the login completes.
	 */
	VTCOpenIdCallback callback = null;
	public static AppEventsLogger logger = null;

	/** The load_dialog. */
	private ProgressDialog mProgress;

	String idRequest = "";
	/**
	 * Created only when typeUsed is not INVITE_FB, to carry the login timeout message.
	 */
	private Handler mHandler;

	/**
	 * These values serve both as TYPEUSED extras (LOGIN_OPENID 0, INVITE_FB 1, PUBLISH_FEED 2) and
	 * as status codes passed to VTCOpenIdCallback.
	 */
	public static final int LOGIN_OPENID = 0;

	public static final int INVITE_FB = 1;
	/**
	 * LOGIN_SUCCESS and PUBLISH_FEED are both 2, so comparisons against either constant test the
	 * same number.
	 */
	public static final int LOGIN_SUCCESS = 2;
	public static final int PUBLISH_FEED = 2;
	public static final int LOGIN_FACEBOOK = 3;
	/**
	 * Ids of the ticked friends, recreated in each onCreate and joined with commas when the invite
	 * is sent.
	 */
	public static ArrayList<String> idList;
	/**
	 * Read from the TYPEUSED extra; it picks the publish, invite or login flow, and 0
	 * (LOGIN_OPENID) is the default.
	 */
	int typeUsed = 0;
	/**
	 * Filled from the extras only when typeUsed is PUBLISH_FEED, and passed to publishStory.
	 */
	String nameFeed = "", caption = "", description = "", linkPicture = "",
			link = "";
	/**
	 * Full list of invitable friends, null until getFriendsList loads it; searches filter this
	 * list.
	 */
	ArrayList<FriendsItem> listItem = null;
	/**
	 * Replaced by the COUNT extra in invite mode.
	 */
	int numberInvite = 50;
	/** The adapter. */
	FriendsAdapter adapter;
	/** The start get data, the end get data. */
	int start = 0, end = 0;
	/**
	 * Read from the CUSTOM extra in invite mode.
	 */
	boolean isCustom = false;
	/**
	 * Set to the size of listItem after the friends load.
	 */
	int numberFriends = 0;
	/** The login facebook layout. */
	VTCLoginFacebookLayout loginFacebookLayout = null;

	/**
	 * Hides the progress dialog and reports status 1, code 0 with the given text to IVTCid when
	 * one is registered; it does not finish the activity, so callers do that themselves.
	 */
	final void callBackCanceled(String error) {
		hideDialog();
		IVTCid ivtCid = VTCid.getInstance().getIVTCid();
		if (ivtCid != null) {
			ivtCid.requestResult(1, 0, error);
		}
	}

	/**
	 * Copies each Bundle entry into a JSON field, e.g. a Bundle holding request="55" becomes
	 * {"request":"55"}; entries that JSONObject.put rejects are skipped without notice.
	 */
	final String convert(Bundle map) {
		JSONObject json = new JSONObject();
		for (String key : map.keySet()) {
			try {
				// JSON object does not support the Map interface, which is why
				// we do this.
				json.put(key, map.get(key));
			} catch (JSONException e) {
			}
		}
		return json.toString();
	}

	/**
	 * Failure or exception reports a cancel and closes the activity; success continues the flow
	 * chosen by typeUsed.
	 */
	private OnLoginListener mOnLoginListener = new OnLoginListener() {
		@Override
		public void onFail(String reason) {
			hideDialog();
			callBackCanceled("Lỗi đăng nhập Facebook");
			finish();
		}

		@Override
		public void onException(Throwable throwable) {
			callBackCanceled("Lỗi đăng nhập Facebook");
			finish();
		}

		@Override
		public void onThinking() {
		}

		@Override
		public void onLogin() {
			// Publish mode posts right away and skips the profile load and the server check; every
			// other mode loads the profile.
			hideDialog();
			if (typeUsed == PUBLISH_FEED)
				publishStory(nameFeed, caption, description, linkPicture, link);
			else
				getProfile();
		}

		@Override
		public void onNotAcceptingPermissions(Permission.Type type) {
		}
	};

	/**
	 * The outcome arrives in mOnLoginListener; onActivityResult forwards the login screen's result
	 * to SimpleFacebook.
	 */
	private void login() {

		mSimpleFacebook.login(mOnLoginListener);

	}

	/**
	 * Every callback is empty, so a logout using this listener has no effect on this class.
	 */
	public static OnLogoutListener mOnLogoutListener = new OnLogoutListener() {
		public void onThinking() {
		}

		public void onException(Throwable throwable) {
		}

		public void onFail(String reason) {
		}

		public void onLogout() {
		}
	};

	/**
	 * Loads the Facebook profile and continues with the server check.
	 */
	final void getProfile() {
		// The fields are stored before requestResult runs, because the LOGIN_FACEBOOK branch
		// cancels the flow when uid or access_token is still empty.
		final OnProfileListener onProfileListener = new OnProfileListener() {

			@Override
			public void onComplete(Profile profile) {
				email = profile.getEmail();
				uid = profile.getId();
				name = profile.getName();
				access_token = mSimpleFacebook.getSession().getAccessToken();
				callback.requestResult(LOGIN_FACEBOOK, 0, "");
			}
		};
		mSimpleFacebook.getProfile(onProfileListener);
	}

	/**
	 * Publish story.
	 * 
	 * @param storyName
	 *            the story name
	 * @param caption
	 *            the caption
	 * @param des
	 *            the des
	 * @param linkPic
	 *            the link pic
	 * @param linkShare
	 *            the link share
	 */
	final void publishStory(String storyName, String caption, String des,
			String linkPic, String linkShare) {
		// When there is no session the method does nothing, and the activity stays open.
		Session session = SimpleFacebook.getInstance().getSession();

		if (session != null) {
			// Check for publish permissions
			List<String> permissions = session.getPermissions();
			// When any of PERMISSIONS is missing, e.g. user_groups, the method asks for publish
			// permissions and returns without posting, setting the flag to record the pending
			// reauthorization.
			if (!isSubsetOf(PERMISSIONS, permissions)) {
				pendingPublishReauthorization = true;
				Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(
						this, PERMISSIONS);
				session.requestNewPublishPermissions(newPermissionsRequest);
				return;
			}

			Bundle postParams = new Bundle();

			postParams.putString("name", storyName);
			postParams.putString("caption", caption);
			postParams.putString("description", des);
			postParams.putString("link", linkShare);
			postParams.putString("picture", linkPic);

			Request.Callback callback = new Request.Callback() {
				public void onCompleted(Response response) {
					// A null response returns silently and leaves the activity open.
					if (response == null)
						return;
					FacebookRequestError error = response.getError();
					// An error shows its message and keeps the activity open. On success the
					// token, uid and email are copied onto the current account and the activity
					// closes. In publish mode getProfile is not run first, so these hold whatever
					// the static fields last received.
					if (error != null) {
						Toast.makeText(activity,
								error.getErrorMessage() + "", Toast.LENGTH_LONG)
								.show();
					} else {
						if (VTCid.getInstance().getAccount() != null) {

							VTCid.getInstance().getAccount()
									.setAccessToken(access_token);
							VTCid.getInstance().getAccount().setFacebookId(uid);
							VTCid.getInstance().getAccount().setEmail(email);
						}
						Toast.makeText(activity,
								"Chúc mừng bạn đã chia sẻ thành công",
								Toast.LENGTH_SHORT).show();
						finish();
					}
				}
			};

			// Posts the Bundle to me/feed in the background; the callback above handles the
			// response.
			Request request = new Request(session, "me/feed", postParams,
					HttpMethod.POST, callback);

			new RequestAsyncTask(request).execute();
		}
	}

	/**
	 * Check set.
	 * 
	 * @param subset
	 *            the subset
	 * @param superset
	 *            the superset
	 * @return true, if successful
	 */
	private boolean isSubsetOf(Collection<String> subset,
			Collection<String> superset) {
		// Returns true when every element of subset is in superset, and true for an empty subset;
		// superset [publish_actions, user_friends] lacks user_groups, so the result is false.
		for (String string : subset) {
			if (!superset.contains(string)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Publish feed example.
	 * 
	 * @param message
	 *            the message
	 * @param name
	 *            the name
	 * @param caption
	 *            the caption
	 * @param description
	 *            the description
	 * @param picture
	 *            the picture url
	 * @param link
	 *            the link
	 */
	private void publishFeed(String message, String name, String caption,
			String description, String picture, String link) {

		// create the feed
		Feed feed = new Feed.Builder().setMessage(message).setName(name)
				.setCaption(caption).setDescription(description)
				.setPicture(picture).setLink(link).build();

		// publish the feed
		mSimpleFacebook.publish(feed, new OnPublishListener() {
			@Override
			public void onComplete(String response) {
			}
		});
	}

	/**
	 * Opens the Facebook request dialog inviting the given friends.
	 * 
	 * @param to
	 *            the ids of the invited friends
	 */
	final void sendInviteFriend(String to) {
		// Opens the Facebook requests dialog for the comma-separated ids. On completion an error
		// just finishes. A request id saves the account, reports status 18 with the dialog values
		// as JSON, and finishes. A missing id is treated as a cancel.
		Bundle params = new Bundle();
		params.putString("message", "Mời bạn bè chơi game");
		new WebDialog.RequestsDialogBuilder(this, SimpleFacebook.getInstance()
				.getSession(), params)
				.setOnCompleteListener(new WebDialog.OnCompleteListener() {
					@Override
					public void onComplete(Bundle values, FacebookException error) {
						hideDialog();
						if (error != null) {
							finish();
						} else {
							String requestId = values.getString("request");
							String result = convert(values);
							if (requestId != null) {
								if (VTCid.getInstance().getAccount() != null) {
									VTCid.getInstance().getAccount().setAccessToken(access_token);
									VTCid.getInstance().getAccount().setFacebookId(uid);
									VTCid.getInstance().getAccount().setEmail(email);
								}
								AccountStore.save(activity, VTCid.accountKey,
										AccountStore.username, AccountStore.password, true, 0);
								IVTCid ivtCid = VTCid.getInstance().getIVTCid();
								if (ivtCid != null) {
									ivtCid.requestResult(18, -1, result);
								}
								finish();
								if (typeUsed == LOGIN_OPENID) {
									VTCidActivity.instance.finish();
								}
							} else {
								Toast.makeText(getApplicationContext(),
										"Hủy mời bạn bè", Toast.LENGTH_SHORT).show();
								finish();
							}
						}
					}
				}).setTo(to).build().show();
	}

	/**
	 * Shows the progress dialog.
	 */
	final void showDialog() {
		// Shows an indeterminate dialog and replaces the mProgress reference, so only the latest
		// dialog can be hidden through hideDialog.
		mProgress = ProgressDialog.show(this, "",
				"Xin vui lòng đợi trong giây lát", true);
	}

	/**
	 * Hides the progress dialog.
	 */
	final void hideDialog() {
		// Exceptions are swallowed, so this is harmless when mProgress is null (showDialog failed)
		// or already dismissed.
		try {
			mProgress.dismiss();
		} catch (Exception ex) {
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result is forwarded first so SimpleFacebook updates its session. A resultCode of 0
		// (RESULT_CANCELED) from any request, including the permission request, is then treated as
		// a failed login and closes the activity.
		mSimpleFacebook.onActivityResult(this, requestCode, resultCode, data);
		if (resultCode == 0) {
			hideDialog();
			Toast.makeText(activity, "Đăng nhập Facebook thất bại",
					Toast.LENGTH_SHORT).show();
			activity.finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Callers must start this activity with extras; without them getExtras returns null and
		// reading TYPEUSED throws.
		Bundle bundle = getIntent().getExtras();
		typeUsed = bundle.getInt("TYPEUSED");
		if (typeUsed == PUBLISH_FEED) {
			nameFeed = bundle.getString("nameFeed");
			caption = bundle.getString("caption");
			description = bundle.getString("description");
			linkPicture = bundle.getString("linkPicture");
			link = bundle.getString("link");
		}
		if (typeUsed == INVITE_FB) {
			numberInvite = bundle.getInt("COUNT");
			isCustom = bundle.getBoolean("CUSTOM");
		}
		idList = new ArrayList<String>();
		// Without a network connection, status 1 is reported and the activity closes before any
		// Facebook call.
		if (!Utils.isNetworkAvailable(VTCLoginFacebookActivity.this)) {
			Toast.makeText(this, "Bạn vui lòng kiểm tra lại kết nối Internet", Toast.LENGTH_SHORT)
					.show();
			IVTCid ivtCid = VTCid.getInstance().getIVTCid();
			if (ivtCid != null) {
				ivtCid.requestResult(1, 0, "Bạn vui lòng kiểm tra lại kết nối Internet");
			}
			this.finish();
		} else {
			mSimpleFacebook = SimpleFacebook.getInstance(this);
			// Only for sdkType 2: sets the app version and activates app events with
			// VTCid.facebookAppId.
			if (VTCid.sdkType == 2) {
				Settings.setAppVersion("CP " + VTCid.version);
				AppEventsLogger.activateApp(VTCLoginFacebookActivity.this,
						VTCid.facebookAppId);
			}
			callback = new VTCOpenIdCallback();
			activity = this;
			// After 90,000 ms, if the progress dialog is still showing, the handler hides it and
			// finishes without reporting to IVTCid; invite mode is not given this timeout.
			if(typeUsed != INVITE_FB){
				// Gives up when the login is still in progress after the delay
				mHandler = new Handler(new Handler.Callback() {

					@Override
					public boolean handleMessage(Message msg) {
						if (msg.what == CANCEL_DIALOG) {
							if (mProgress != null && mProgress.isShowing()) {
								hideDialog();
								finish();
							}
						}
						// Returning false lets the Handler's own handleMessage run as well.
						return false;
					}
				});
				mHandler.sendEmptyMessageDelayed(CANCEL_DIALOG, 90 * 1000);
			}
			// A dialog failure is logged and onCreate goes on; mProgress then stays null, and the
			// hide calls swallow that case.
			try {
				showDialog();
			} catch (Exception e) {
				Log.e("show dialog", "error");
			}

			// The friends grid stays hidden until getFriendsList has data to show.
			loginFacebookLayout = new VTCLoginFacebookLayout(
					VTCLoginFacebookActivity.this.getApplicationContext());
			activity.setContentView(loginFacebookLayout.layout);
			loginFacebookLayout.layout.setVisibility(View.GONE);
			loginFacebookLayout.chkAll
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean check) {
							// Checking copies the id of every friend shown into idList, and unchecking
							// empties it.
							if (check) {
								// Ticking marks the adapter's current items, which may be only the
								// search results, while unticking clears the flags on the whole
								// listItem.
								for (int i = 0; i < adapter.items.size(); i++) {
									FriendsItem itemFriends = adapter.items.get(i);
									itemFriends.check = true;
								}
								adapter.notifyDataSetChanged();
								idList.clear();
								idList.addAll(adapter.getIdList(adapter.items));
							} else {
								for (int i = 0; i < listItem.size(); i++) {
									FriendsItem itemFriends = listItem.get(i);
									itemFriends.check = false;

								}
								adapter.notifyDataSetChanged();
								idList.clear();
							}
						}
					});
			// Without a configured app id the activity shows an error and closes; otherwise it
			// logs in and wires up search and invite.
			if (SimpleFacebook.getConfiguration().getAppId() != null) {
				login();
				searchFriends(activity, loginFacebookLayout.gridInvite);
				loginFacebookLayout.btnInvite
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// With no friend ticked, the invite button does nothing.
								if (idList.isEmpty()) {
									return;
								}
								sendInviteFriend(TextUtils.join(",", idList));
							}
						});
			} else {
				Toast.makeText(VTCLoginFacebookActivity.this,
						"Lỗi đăng nhập Facebook", Toast.LENGTH_LONG).show();
				finish();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps the dialog from outliving the activity's window.
		if (mProgress != null && mProgress.isShowing())
			mProgress.dismiss();
		super.onDestroy();
	}

	/**
	 * Search friends.
	 * 
	 * @param activity
	 *            the activity
	 * @param groupFriends
	 *            the group friends
	 */
	public void searchFriends(final Activity activity,
			final GridView groupFriends) {
		// One list is reused for every search and cleared at the start of each.
		final ArrayList<FriendsItem> searchResults = new ArrayList<FriendsItem>();
		// Listener when click_search button
		loginFacebookLayout.btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String textSearch = loginFacebookLayout.txtSearch.getText().toString();
				// Does nothing before the friends have loaded or when the search text is empty.
				if (listItem == null || textSearch.equals("")) {
					return;
				}
				// Each search clears the selection, both idList and every item's check flag, so
				// earlier ticks are not sent by accident.
				loginFacebookLayout.chkAll.setChecked(false);
				idList.clear();
				searchResults.clear();
				for (FriendsItem f : listItem) {
					f.check = false;
					// Case-insensitive substring match: "an" matches both "Anna" and "Ivan".
					if (f.name_friends.toLowerCase().indexOf(textSearch.toLowerCase()) != -1)
						searchResults.add(f);
				}
				adapter = new FriendsAdapter(activity, searchResults);
				groupFriends.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
		});
		loginFacebookLayout.txtSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the box, including leaving only spaces, restores the full list.
				if(s.toString().trim().equals("")){
					adapter = new FriendsAdapter(activity, listItem);
					groupFriends.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	/** Checks the Facebook account with the server. */
	class checkActiveFacebook extends AsyncTask<String, String, String> {

		public Activity activity;
		ProgressDialog dialog;

		public checkActiveFacebook(Activity activity) {
			this.activity = activity;
		}

		@Override
		protected String doInBackground(String... params) {
			// params[0] is the URL built in VTCOpenIdCallback; the request runs off the UI thread.
			return new HttpRequester(activity, VTCid.clientKey, VTCid.clientSecret, true, false,
					60000).request(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.d("checkActiveFacebook", result);
			Utils.dismissDialog(dialog);
			try {

				// Expects an integer ResponseStatus and a Description string; a missing key or a
				// non-JSON result throws and takes the cancel path below.
				JSONObject json = new JSONObject(result);
				String status = "";
				int responseStatus = json.getInt("ResponseStatus");
				String msg = json.getString("Description");
				// The network is checked again. If it has dropped, the status is forced to -20
				// with the connection message, so the failure branch reports it.
				if (Utils.isNetworkAvailable(VTCLoginFacebookActivity.this)) {
					if (responseStatus >= 0) {
						if (typeUsed == INVITE_FB) {
							getFriendsList();
						} else {
							if (VTCid.getInstance().getAccount() != null) {
								VTCid.getInstance().getAccount()
										.setAccessToken(access_token);
								VTCid.getInstance().getAccount().setFacebookId(uid);
								VTCid.getInstance().getAccount().setEmail(email);
							}
							AccountStore.save(activity, VTCid.accountKey, AccountStore.username,
									AccountStore.password, true, 0);
							IVTCid ivtCid = VTCid.getInstance().getIVTCid();
							if (ivtCid != null) {
								ivtCid.requestResult(LOGIN_SUCCESS, -1, msg
										+ "|" + access_token + "|" + uid + "|"
										+ email);
							}
							if (typeUsed != INVITE_FB && VTCidActivity.instance != null)
								VTCidActivity.instance.finish();
							
							finish();
						}
					}

				} else {
					hideDialog();
					responseStatus = -20;
					status = "Bạn vui lòng kiểm tra lại kết nối Internet";
				}
				// A negative status reports status 1 with that code and "status|msg"; status is
				// empty unless the network dropped, so a server failure yields "|" followed by the
				// Description.
				if (responseStatus < 0) {
					IVTCid ivtCid = VTCid.getInstance().getIVTCid();
					hideDialog();
					if (ivtCid != null) {
						ivtCid.requestResult(1, responseStatus, status + "|"
								+ msg);
					}
					finish();
				}
			} catch (JSONException ex) {
				ex.printStackTrace();
				callBackCanceled("Lỗi đăng nhập Facebook");
				finish();
			}
		}

		@Override
		protected void onPreExecute() {
			// This dialog belongs to the task and is separate from mProgress; onPostExecute
			// dismisses it first.
			dialog = ProgressDialog.show(activity, null,
					"Xin vui lòng đợi trong giây lát", true);
		}
	}

	/**
	 * Requests up to 5000 invitable friends. An empty or missing data array reports a cancel with
	 * an empty message and closes; otherwise the grid is filled and shown, and the progress dialog
	 * is hidden.
	 */
	final void getFriendsList() {
		try {
			mProgress.setMessage("Đang lấy danh sách bạn bè!");
		} catch (Exception ex) {
		}

		Bundle params = new Bundle();
		params.putInt("limit", 5000);
		new Request(SimpleFacebook.getInstance().getSession(), "/me/invitable_friends", params, HttpMethod.GET, new Request.Callback() {
			@Override
			public void onCompleted(Response response) {
				GraphObject graphObj = response.getGraphObject();
				// getGraphObject is null when the request failed, which is also treated as an
				// empty list.
				JSONArray jsArr = graphObj == null ? null : graphObj.getInnerJSONObject().optJSONArray("data");
				if (jsArr == null || jsArr.length() < 1) {
					callBackCanceled("");
					finish();
					return;
				}
				listItem = new ArrayList<FriendsItem>();
				for (int i = 0; i < jsArr.length(); i++) {
					JSONObject friend = jsArr.optJSONObject(i);
					if (friend != null) {
						// Entries that are not objects are skipped; optString gives "" for a
						// missing id or name.
						listItem.add(new FriendsItem(friend.optString("id"), friend.optString("name")));
					}
				}
				numberFriends = listItem.size();
				adapter = new FriendsAdapter(activity, listItem);
				loginFacebookLayout.gridInvite.setAdapter(adapter);
				loginFacebookLayout.layout.setVisibility(View.VISIBLE);
				hideDialog();
			}
		}).executeAsync();
	}

	/**
	 * Dispatches the internal status codes. LOGIN_OPENID is ignored, LOGIN_SUCCESS repeats the
	 * onLogin branching, and LOGIN_FACEBOOK continues once the profile is loaded.
	 */
	class VTCOpenIdCallback implements IVTCOpenId {
		@Override
		public void requestResult(int statusCode, int returnCode, String message) {
			switch (statusCode) {
			case LOGIN_OPENID:
				break;
			case LOGIN_SUCCESS:
				if (typeUsed == PUBLISH_FEED) {
					publishStory(nameFeed, caption, description, linkPicture,
							link);
				} else {
					getProfile();
				}
				break;
			case LOGIN_FACEBOOK:
				if (!access_token.equals("") && !uid.equals("")) {
					if (typeUsed == INVITE_FB) {
						getFriendsList();
					} else {
						String channel = "";
						String subChannel = "";
						String idApp = VTCid.appId;
						String accountId = VTCid.accountId;
						String userId = "";
						// The channel, sub-channel and user id come from the current ScopedUser
						// when there is one, and are empty strings otherwise.
						ScopedUser currentUser = ScopedUser
								.getCurrentUser();
						if (currentUser != null) {
							channel = currentUser.getChannel();
							subChannel = currentUser.getSubChannel();
							userId = currentUser.getId();
						}

						// Builds the server URL that checks this Facebook uid and token for the
						// app and account.
						String urlPath = FacebookRequests.checkActiveFacebook(
								VTCid.version, 3, "android", 3, uid, "",
								access_token, channel, subChannel,
								userId, idApp, accountId);
						new checkActiveFacebook(activity)
								.execute(urlPath);
					}
				} else {
					// uid or token is missing, so the flow is cancelled with the given message,
					// which getProfile passes as empty.
					hideDialog();
					callBackCanceled(message);
					finish();
				}
				break;
			default:
				break;
			}
		}
	}
}
