/*
 * Runs the Pro-tier dashboard on top of the shared DashboardActivity. It adds its own sign-in
 * flows for cloud storage providers, backend calls for accounts, the dashboard message and contact
 * devices, a Pro options menu, and a contacts upload for the GOLD and PLATINUM roles. A provider
 * sign-in starts in connectProvider and finishes in onResume. For Dropbox, the returned token is
 * posted and the activity relaunches itself with flags that stop the token being sent again. For
 * Box, the finished session's tokens are posted through an AddBoxAccountRequest. Every request
 * built here is a JSON POST on the inherited request queue, and listener classes that receive this
 * activity handle the reply.
 */
package com.mivinex.onyx.ui.dashboard;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;

import app.model.Contact;
import app.model.DeviceInfo;
import app.model.DeviceListAdapter;

import app.contacts.ContactsUploadState;
import app.contacts.UploadContactsCancelListener;
import app.contacts.NoContactsFoundOkListener;
import app.contacts.UploadContactsClickListener;

import app.dashboard.callbacks.AddBoxAccountErrorListener;
import app.dashboard.callbacks.AddBoxAccountResponseListener;
import app.dashboard.callbacks.BoxDriveClickListener;
import app.dashboard.callbacks.PopulateDashboardMessageErrorListener;
import app.dashboard.callbacks.DriveListErrorListener;
import app.dashboard.callbacks.PopulateAccountsResponseListener;
import app.dashboard.callbacks.PopulateContactDevicesErrorListener;
import app.dashboard.callbacks.PopulateContactDevicesResponseListener;
import app.dashboard.callbacks.PopulateDashboardMessageResponseListener;
import app.dashboard.callbacks.AddBoxAccountRequest;

import app.billing.ProLoginPagerAdapter;
import app.subscription.SubscriptionManager;
import app.filemanager.ui.UserRole;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.box.androidsdk.content.models.BoxSession;
import com.dropbox.core.android.Auth;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mivinex.onyx.R;
import com.mivinex.onyx.ui.filemanager.FileManagerActivityPro;
import com.mivinex.onyx.ui.main.MainActivityPro;
import com.mivinex.onyx.ui.support.SupportActivity;
import com.mivinex.onyx.ui.usage.UsageDashboardActivity;
import com.mivinex.syndoclib.ui.dashboard.DashboardActivity;
import com.mivinex.syndoclib.ui.main.MainWebview;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overrides hooks of the base dashboard so its shared flow uses the Pro classes:
 * FileManagerActivityPro, MainActivityPro and the Pro login pager.
 */
public class DashboardActivityPro extends DashboardActivity {
	public LinearLayout boxFabLayout;
	public LinearLayout boxFabLabelLayout;
	/**
	 * Holds the Box session between connectProvider and onResume, because the finished sign-in is
	 * read from this field.
	 */
	public BoxSession boxSession;
	/**
	 * Stays false while a Dropbox sign-in is pending; onResume posts a token only while this is
	 * false.
	 */
	public boolean dropboxAuthSuccessPro;
	public DeviceListAdapter deviceListAdapter;
	public boolean proFlag;
	public static final int DEFAULT_STATE = 0;
	public final ArrayList<DeviceInfo> devices = new ArrayList<>();

	/**
	 * Maps a provider key to its sign-in flow, and each business variant shares the consumer flow.
	 * A null or unrecognised key does nothing.
	 */
	@Override
	public void connectProvider(String provider) {
		if (provider != null) {
			switch (provider) {
				case "gdrive":
				case "gsuite":
					startGoogleDriveSignIn();
					break;
				case "dropbox":
				case "dropboxbusiness":
					// Cleared before sign-in so that onResume picks up the token the Dropbox flow
					// leaves behind.
					dropboxAuthSuccessPro = false;
					// The app key is kept Base64-encoded in a string resource and decoded with
					// default flags (0) before use.
					String key = new String(Base64.decode(this.getString(R.string.dropbox_pro_client_id).getBytes(), 0));
					Auth.startOAuth2Authentication(activity, key);
					break;
				case "onedrive":
				case "onedrivebusiness":
					startOneDriveAuth();
					break;
				case "unix":
					sendUnixRequest();
					break;
				case "box":
				case "boxbusiness":
					// The client id and secret are decoded the same way; the redirect URL is used
					// as stored.
					String box_client_id = new String(Base64.decode(this.getString(R.string.box_client_id).getBytes(), 0));
					String box_client_secret = new String(Base64.decode(this.getString(R.string.box_client_secret).getBytes(), 0));
					String box_redirect_url = this.getString(R.string.box_redirect_url);
					boxSession = new BoxSession(activity, null, box_client_id, box_client_secret, box_redirect_url);
					// No auth listener: completion is picked up in onResume by checking the
					// session's auth info.
					boxSession.authenticate(activity, null);
					break;
			}
		}
	}

	/**
	 * Waits two seconds, then posts getAllAccounts for the current user.
	 * PopulateAccountsResponseListener or DriveListErrorListener handles the reply.
	 */
	@Override
	public void loadAllAccounts() {
		try {
			// An interruption is only reported under populateAccountsList; the request is still
			// sent.
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			reportCrash("populateAccountsList", sw.toString());
		}
		String url = this.getString(R.string.dashboard_service_url);
		JSONObject jsonBody = new JSONObject();
		try {
			jsonBody.put("action", "getAllAccounts");
			jsonBody.put("username", username);
		} catch (JSONException ex) {
			// If a put fails, the error is reported and the body may lack that field, but the
			// request still goes out.
			StringWriter sw = new StringWriter();
			ex.printStackTrace(new PrintWriter(sw));
			reportCrash("populateAccountsList", sw.toString());
		}
		// Progress is shown before queueing; nothing in this method hides it again.
		showProgress();
		Request<?> jsonRequest = new JsonObjectRequest(
				Request.Method.POST,
				url,
				jsonBody,
				new PopulateAccountsResponseListener(this),
				new DriveListErrorListener(this)
		);
		// Sets a 60000 ms timeout, one retry and a backoff multiplier of 1. Volley grows the
		// timeout by timeout × multiplier, so the retry waits up to 120 s, and one call can take
		// about 180 s in all.
		jsonRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1f));
		requestQueue.add(jsonRequest);
	}

	/**
	 * Posts getDashboardMessage with the username to the same service as loadAllAccounts, but
	 * without the delay. The PopulateDashboardMessage listeners handle the reply.
	 */
	@Override
	public void loadDashboardMessage() {
		String url = this.getString(R.string.dashboard_service_url);
		JSONObject jsonBody = new JSONObject();
		try {
			jsonBody.put("action", "getDashboardMessage");
			jsonBody.put("username", username);
		} catch (JSONException ex) {
			StringWriter sw = new StringWriter();
			ex.printStackTrace(new PrintWriter(sw));
			reportCrash("populateDashboardMessage", sw.toString());
		}
		showProgress();
		Request<?> jsonRequest = new JsonObjectRequest(
				Request.Method.POST,
				url,
				jsonBody,
				new PopulateDashboardMessageResponseListener(this),
				new PopulateDashboardMessageErrorListener(this)
		);
		jsonRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1f));
		requestQueue.add(jsonRequest);
	}

	/**
	 * Asks the contacts controller for Android devices. The body carries only the action, with no
	 * username.
	 */
	public void populateDeviceListForContacts() {
		String url = this.getString(R.string.contacts_controller_url);
		JSONObject jsonBody = new JSONObject();
		try {
			jsonBody.put("action", "getAndroidDevices");
		} catch (JSONException ex) {
			StringWriter sw = new StringWriter();
			ex.printStackTrace(new PrintWriter(sw));
			reportCrash("populateDeviceListForContacts", sw.toString());
		}
		showProgress();
		Request<?> jsonRequest = new JsonObjectRequest(
				Request.Method.POST,
				url,
				jsonBody,
				new PopulateContactDevicesResponseListener(this),
				new PopulateContactDevicesErrorListener(this)
		);
		jsonRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1f));
		requestQueue.add(jsonRequest);
	}

	/**
	 * Handles the selection here and always returns true; super is not called, so the base class
	 * never sees the item.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// This if stands alone, so for updateSettingsMenuItem the chain below is also checked. No
		// other id matches, so only the settings panel stays visible.
		if (item.getItemId() == R.id.updateSettingsMenuItem) {
			findViewById(R.id.accountSummary).setVisibility(View.INVISIBLE);
			findViewById(R.id.updateSettings).setVisibility(View.VISIBLE);
			findViewById(R.id.updatePreferences).setVisibility(View.INVISIBLE);
		}
		// The three panels are exclusive: each choice shows one and hides the other two with
		// INVISIBLE, so all three keep their layout space.
		if (item.getItemId() == R.id.updatePreferencesMenuItem) {
			findViewById(R.id.accountSummary).setVisibility(View.INVISIBLE);
			findViewById(R.id.updateSettings).setVisibility(View.INVISIBLE);
			findViewById(R.id.updatePreferences).setVisibility(View.VISIBLE);
		} else if (item.getItemId() == R.id.accountSummaryMenuItem) {
			findViewById(R.id.accountSummary).setVisibility(View.VISIBLE);
			findViewById(R.id.updateSettings).setVisibility(View.INVISIBLE);
			findViewById(R.id.updatePreferences).setVisibility(View.INVISIBLE);
		} else if (item.getItemId() == R.id.logout) {
			logout(false);
		} else if (item.getItemId() == R.id.upgradeStorage) {
			String user = username;
			role.toString();
			// SubscriptionManager is both the purchase listener and the connection listener. It
			// gets the client before startConnection so its callbacks can use it.
			SubscriptionManager subscriptionManager = new SubscriptionManager(this, user);
			BillingClient billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(subscriptionManager).build();
			subscriptionManager.billingClient = billingClient;
			billingClient.startConnection(subscriptionManager);
		} else if (item.getItemId() == R.id.usageSummary) {
			// The usage screen receives the username and the role name as string extras, as the
			// support screen does below.
			Intent intent = new Intent(activity, UsageDashboardActivity.class);
			intent.putExtra("username", username);
			intent.putExtra("role", role.toString());
			startActivity(intent);
		} else if (item.getItemId() == R.id.openWebsite) {
			Uri uri = Uri.parse("https://website.example");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		} else if (item.getItemId() == R.id.feedback) {
			// Opens feedback in the in-app web view, with its address taken from a string
			// resource.
			Intent feedbackIntent = new Intent(this, MainWebview.class);
			feedbackIntent.putExtra("url", this.getString(R.string.feedback));
			startActivity(feedbackIntent);
		} else if (item.getItemId() == R.id.uploadContacts && (role == UserRole.GOLD || role == UserRole.PLATINUM)) {
			// the contacts are read and offered for upload in onRequestPermissionsResult (code 1)
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 1);
		} else if (item.getItemId() == R.id.support) {
			Intent intent = new Intent(activity, SupportActivity.class);
			intent.putExtra("username", username);
			intent.putExtra("role", role.toString());
			startActivity(intent);
		}
		return true;
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only request code 1, the contacts read started from the menu, is handled; any other code
		// does nothing.
		switch (requestCode) {
			case 1:
				// An empty grantResults array, as on a cancelled request, counts as denied and
				// shows the toast.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// Holds this activity, the collected contacts and later the dialog; it is
					// handed whole to the upload click listener.
					ContactsUploadState contactsUploadState = new ContactsUploadState(this);
					contactsUploadState.activity.showProgress();
					ContentResolver contentResolver = contactsUploadState.activity.getContentResolver();
					Cursor cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
					if (cursor.getCount() > 0) {
						while (cursor.moveToNext()) {
							// Columns are looked up by their raw contacts-provider names: _id,
							// display_name and has_phone_number.
							String id = cursor.getString(cursor.getColumnIndex("_id"));
							String name = cursor.getString(cursor.getColumnIndex("display_name"));
							// Only contacts with at least one phone number are collected
							if (Integer.parseInt(cursor.getString(cursor.getColumnIndex("has_phone_number"))) > 0) {
								Contact contact = new Contact();
								contact.id = id;
								contact.name = name;
								ArrayList<String> phoneNumbers = new ArrayList<>();
								ArrayList<String> emails = new ArrayList<>();
								// The lists are attached before they are filled, so the contact
								// holds the same lists that the loops below add to.
								contact.phoneNumbers = phoneNumbers;
								contact.emails = emails;
								// Each kept contact gets one query for its phone rows and another
								// for its email rows, both filtered by contact_id; data1 holds the
								// number or the address.
								Cursor phoneCursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
										null, "contact_id = ?", new String[]{id}, null);
								while (phoneCursor.moveToNext()) {
									String phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex("data1"));
									// Duplicates are dropped only on an exact string match, so
									// "555 0100" and "5550100" are both kept.
									if (!phoneNumbers.contains(phoneNumber)) {
										phoneNumbers.add(phoneNumber);
									}
								}
								phoneCursor.close();
								Cursor emailCursor = contentResolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
										null, "contact_id = ?", new String[]{id}, null);
								while (emailCursor.moveToNext()) {
									String email = emailCursor.getString(emailCursor.getColumnIndex("data1"));
									if (!emails.contains(email)) {
										emails.add(email);
									}
								}
								emailCursor.close();
								// Only contacts with a phone number get this far, so a contact
								// that has emails but no number is never uploaded.
								contactsUploadState.contacts.add(contact);
							}
						}
					}
					cursor.close();
					contactsUploadState.activity.hideProgress();
					AlertDialog.Builder builder = new AlertDialog.Builder(contactsUploadState.activity, R.style.CustomAlertDialogLight);
					builder.setTitle(R.string.upload_contacts);
					// With no contacts there is only an OK button. Otherwise the count is
					// formatted into contacts_found (for example 12), the encryption note follows
					// on a new line, and Cancel and Upload buttons are offered.
					if (contactsUploadState.contacts.size() == 0) {
						builder.setMessage(R.string.no_contacts_found);
						builder.setNeutralButton(R.string.ok, NoContactsFoundOkListener.INSTANCE);
					} else {
						String message = String.format(contactsUploadState.activity.getString(R.string.contacts_found),
								Integer.valueOf(contactsUploadState.contacts.size())) + "\n"
								+ contactsUploadState.activity.getString(R.string.contacts_encrypted_message);
						builder.setMessage(message);
						builder.setNegativeButton(R.string.cancel, UploadContactsCancelListener.INSTANCE);
						builder.setPositiveButton(R.string.upload, new UploadContactsClickListener(contactsUploadState));
					}
					(contactsUploadState.dialog = builder.create()).show();
				} else {
					Toast.makeText(this, R.string.contacts_permission_read, Toast.LENGTH_LONG).show();
				}
		}
	}

	@Override
	public void onResume() {
		// Base resume work runs first; then each sign-in started in connectProvider is checked for
		// completion.
		super.onResume();
		// dropboxAuthSuccessPro keeps this token from being sent on every resume. The relaunch
		// passes dropboxAuthSuccessPro=true, which loadDashboard copies into the flag.
		String accessToken = Auth.getOAuth2Token();
		// Dropbox sign-in returned a token: register it and reopen the dashboard
		if (accessToken != null && !dropboxAuthSuccessPro) {
			JSONObject jsonBody = new JSONObject();
			try {
				jsonBody.put("username", username);
				jsonBody.put("accessToken", accessToken);
			} catch (JSONException ex) {
				StringWriter sw = new StringWriter();
				ex.printStackTrace(new PrintWriter(sw));
				reportCrash("onResume", sw.toString());
			}
			sendDropboxRequest(jsonBody);
			// Relaunches by runtime class, so a subclass relaunches itself. The intent carries the
			// username, the role and both success flags.
			Intent intent = new Intent(activity, activity.getClass());
			intent.putExtra("dropboxAuthSuccess", true);
			intent.putExtra("dropboxAuthSuccessPro", true);
			intent.putExtra("username", username);
			intent.putExtra("role", role.toString());
			startActivity(intent);
			// Set after the relaunch so that a later resume of this same instance does not post
			// the token again.
			dropboxAuthSuccessPro = true;
		}
		// Box sign-in finished: send the tokens to the backend
		if (boxSession != null && boxSession.getAuthInfo() != null) {
			String boxAccessToken = boxSession.getAuthInfo().accessToken();
			String refreshToken = boxSession.getAuthInfo().refreshToken();
			// Both tokens must be present; otherwise the session is kept and checked again on the
			// next resume.
			if (boxAccessToken != null && refreshToken != null) {
				// The field is cleared before the request is built, so a later resume cannot post
				// the same tokens twice.
				boxSession = null;
				String url = this.getString(R.string.box_service_url);
				JSONObject jsonBody = new JSONObject();
				try {
					jsonBody.put("accessToken", boxAccessToken);
					jsonBody.put("refreshToken", refreshToken);
					// accountName and reauthenticate are inherited fields, sent as they stand with
					// the tokens.
					jsonBody.put("accountName", accountName);
					jsonBody.put("reauthenticate", reauthenticate);
				} catch (JSONException ex) {
					StringWriter sw = new StringWriter();
					ex.printStackTrace(new PrintWriter(sw));
					reportCrash("addBoxAccount", sw.toString());
				}
				showProgress();
				Request<?> jsonRequest = new AddBoxAccountRequest(
						this,
						Request.Method.POST,
						url,
						jsonBody,
						new AddBoxAccountResponseListener(this),
						new AddBoxAccountErrorListener(this)
				);
				jsonRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1f));
				requestQueue.add(jsonRequest);
			}
		}
	}

	@Override
	public void loadDashboard() {
		dropboxAuthSuccess = true;
		dropboxAuthSuccessPro = getIntent().getBooleanExtra("dropboxAuthSuccessPro", true);
		loadDashboardMessage();
		if (role == UserRole.GOLD || role == UserRole.PLATINUM) {
			populateDeviceListForContacts();
			// boxFabLayout and boxFabLabelLayout are assigned only here; resetFabToAdd and
			// showRemoveMode skip them when unset.
			boxFabLayout = findViewById(R.id.layoutFabBox);
			boxFabLabelLayout = findViewById(R.id.layoutFabBoxLabel);
			// The Box button is taken as the first child of its layout and cast to
			// FloatingActionButton.
			FloatingActionButton fabBox = (FloatingActionButton) boxFabLayout.getChildAt(0);
			View fabBoxAll = findViewById(R.id.allBox);
			BoxDriveClickListener boxDriveClickListener = new BoxDriveClickListener(this);
			fabBox.setOnClickListener(boxDriveClickListener);
			// The allBox view is made visible only for GOLD and PLATINUM, alongside the device
			// list request.
			fabBoxAll.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void resetFabToAdd() {
		super.resetFabToAdd();
		if (boxFabLayout != null) {
			boxFabLayout.setVisibility(View.INVISIBLE);
			boxFabLabelLayout.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void captureActivity() {
		activity = DashboardActivityPro.this;

	}

	@SuppressLint("SourceLockedOrientationActivity")
	@Override
	public void showMainLayout() {
		setContentView(R.layout.activity_main);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);


		ViewPager viewPager = findViewById(R.id.horizontalViewPager);
		ProLoginPagerAdapter adapter = new ProLoginPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(adapter);

		// Both the extra's key and the value it is compared with are string resources. On a match
		// the pager moves one page past its current item, for example from 0 to 1.
		String loginIntentValue = getIntent().getStringExtra(getString(R.string.display_login_message));
		if (loginIntentValue != null && loginIntentValue.equals(getString(R.string.display_login))) {
			viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
		}

	}

	@Override
	public Class getFileManagerClass() {
		return FileManagerActivityPro.class;
	}

	@Override
	public Class getLoginActivityClass() {
		return MainActivityPro.class;
	}

	@Override
	public void showRemoveMode() {
		super.showRemoveMode();
		if (boxFabLayout != null) {
			boxFabLayout.setVisibility(View.VISIBLE);
			boxFabLabelLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.dashboard_menu_pro, menu);
		// contacts backup belongs to the GOLD and PLATINUM roles, like the device list
		menu.findItem(R.id.uploadContacts).setVisible(role == UserRole.GOLD || role == UserRole.PLATINUM);
		return true;
	}
}
