/*
 * Runs the signed-in dashboard. On creation it reads the username, role and Dropbox flag from the
 * launching intent, then posts several JSON requests on one Volley queue for user details, the
 * account list, settings, preferences and a dashboard message, and hands each reply to its own
 * response and error listener class. Floating buttons start a Google Drive, OneDrive, Dropbox or
 * unix connection, or show an S3 form; the sign-in results come back through onActivityResult
 * (request codes 9001 and 9002) or, for Dropbox, through onResume, and each is forwarded to a
 * backend service with the username. The shared items list is sorted in place for the account
 * adapter, and three panels (account summary, settings, preferences) are switched so that one
 * shows at a time. Logout clears cookies and the stored preference files and opens the login
 * screen, and failures in onCreate and in cookie clearing are posted to a crash report URL.
 */
package com.mivinex.syndoclib.ui.dashboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import app.common.BaseActivity;
import app.common.login.LoginPagerAdapter;
import app.dashboard.handlers.AccountTypeClickListener;
import app.dashboard.handlers.SortTypeDescListener;
import app.dashboard.handlers.AddNewDriveClickListener;
import app.dashboard.handlers.AddS3DriveAccountListener;
import app.dashboard.handlers.AddUnixAccountListener;
import app.dashboard.callbacks.PopulateAccountsResponseListener;
import app.dashboard.handlers.CookieRemovedCallback;
import app.dashboard.handlers.DeleteAccountClickListener;
import app.filemanager.dialogs.NoOpClickListener;
import app.dashboard.handlers.DropboxClickListener;
import app.dashboard.handlers.DropboxResponseListener;
import app.dashboard.handlers.DriveListErrorListener;
import app.dashboard.handlers.DropboxErrorListener;
import app.dashboard.handlers.AddUnixAccountErrorListener;
import app.dashboard.handlers.GoogleAccountErrorListener;
import app.dashboard.handlers.GoogleAccountResponseListener;
import app.dashboard.handlers.GoogleDriveClickListener;
import app.dashboard.handlers.IconsPositionListener;
import app.dashboard.handlers.VersionCheckErrorListener;
import app.dashboard.handlers.LoginErrorListener;
import app.dashboard.handlers.SessionExpiryResponseListener;
import app.dashboard.handlers.NoOpErrorListener;
import app.dashboard.handlers.NoOpResponseListener;
import app.dashboard.handlers.OneDriveAccountResponseListener;
import app.dashboard.handlers.OneDriveClickListener;
import app.dashboard.handlers.OneDriveErrorListener;
import app.dashboard.handlers.PopulatePreferencesListener;
import app.dashboard.handlers.PreferencesFormResponseListener;
import app.dashboard.handlers.AddS3DriveAccountErrorListener;
import app.dashboard.handlers.OneDriveAccountRequest;
import app.dashboard.handlers.GoogleAccountRequest;
import app.dashboard.handlers.ShowAddS3AccountFormClickListener;
import app.dashboard.handlers.SortNameAscListener;
import app.dashboard.handlers.SortNameDescListener;
import app.dashboard.handlers.AccountNameClickListener;
import app.dashboard.handlers.SortTypeAscListener;
import app.dashboard.handlers.PopulatePreferencesErrorListener;
import app.dashboard.handlers.UpdatePreferencesClickListener;
import app.dashboard.handlers.PreferencesFormErrorListener;
import app.dashboard.handlers.UpdateSettingsClickListener;
import app.dashboard.handlers.SettingsFormErrorListener;
import app.dashboard.handlers.SettingsFormResponseListener;
import app.dashboard.handlers.VersionCheckCallback;
import app.filemanager.ui.AccountAdapter;
import app.filemanager.ui.UserRole;
import app.filemanager.ui.FileItem;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dropbox.core.android.Auth;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.mivinex.onyx.R;
import com.mivinex.syndoclib.ui.filemanager.FileManagerActivity;
import com.mivinex.syndoclib.ui.main.MainActivity;
import com.mivinex.syndoclib.ui.main.MainWebview;
import com.mivinex.syndoclib.ui.utils.MovableFloatingActionButton;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each handler class is constructed with this activity, and most fields are public, so those
 * handlers can read and change the state kept here.
 */
public class DashboardActivity extends BaseActivity {
	/**
	 * Account rows for the adapter; the sort methods reorder this list in place, and renameAccount
	 * and deselectAccount search it by name.
	 */
	public final ArrayList<FileItem> items = new ArrayList<FileItem>();
	public MovableFloatingActionButton fab;
	/**
	 * Cleared by hideAddAccountContainer whenever the add-account container is emptied and hidden.
	 */
	public boolean addAccountVisible;
	public AccountAdapter adapter;
	/**
	 * Set by captureActivity during onCreate and null before that call; the dialogs, the toasts,
	 * the restart intent in onResume, the network check and onStop all use it.
	 */
	public Activity activity;
	/**
	 * Stays null until onCreate looks it up, which is why showProgress and hideProgress check for
	 * null.
	 */
	public FrameLayout progressBar;
	public String username;
	public String accountName;
	public boolean backPressedOnce;
	/**
	 * Every request in this activity goes through this one queue, which is created in onCreate
	 * before the first request is built.
	 */
	public RequestQueue requestQueue;
	/**
	 * False only between connectProvider starting a Dropbox login and the onResume that forwards
	 * the resulting token.
	 */
	public boolean dropboxAuthSuccess;
	public UserRole role;
	public Pattern emailPattern;
	/**
	 * Static, so one value is shared by every instance of this activity; showRemoveMode sets it
	 * and resetFabToAdd clears it.
	 */
	public static boolean inAddMode;
	public static float fabX = 0.0f;
	/**
	 * Paired with backPressedOnce, this time marks the start of the two-second double-press window
	 * in onKeyDown.
	 */
	public long lastBackPressTime;
	/**
	 * Sent as the "reauthenticate" field of both the Google and the OneDrive account requests.
	 */
	public boolean reauthenticate = false;
	
	public boolean editInProgress;
	
	@SuppressLint({"SourceLockedOrientationActivity", "SetTextI18n"})
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Any Throwable thrown during setup is caught, shown as a toast and sent through
		// reportCrash rather than ending the activity.
		try {
			super.onCreate(savedInstanceState);
	
			emailPattern = Pattern.compile("^.+[@]{1}.+[\\.]{1}[^\\.]+$");
			// A missing extra counts as true, so a normal launch does not trigger the Dropbox
			// token forwarding in onResume.
			dropboxAuthSuccess=getIntent().getBooleanExtra("dropboxAuthSuccess", true);
			username = getIntent().getStringExtra("username");
			// The role is written back with toString into the restart intent in onResume.
			role=UserRole.fromString(getIntent().getStringExtra("role"));
	
			// The queue has to exist before fetchDetails, which adds a request to it.
			requestQueue = Volley.newRequestQueue(this);
			// Runs before setContentView, so progressBar is still null here and the showProgress
			// call inside fetchDetails changes nothing.
			fetchDetails();
	
			// show animation until page data is retrieved from loadDashboard()
			setContentView(R.layout.activity_dashboard);
	
			// Must run before any code that reads the activity field.
			captureActivity();
	
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	
			Toolbar toolbar = findViewById(R.id.toolbar);
			setSupportActionBar(toolbar);
	
			progressBar = findViewById(R.id.progressBarHolder);
			progressBar.setVisibility(View.GONE);
	
			ViewGroup layoutDashContainer = findViewById(R.id.dashboardLayout);
	
			TextView textViewWelcome = findViewById(R.id.textViewWelcome);
			// If the welcome string cannot be formatted with the single username argument, the
			// plain fallback text is used instead.
			try {
				textViewWelcome.setText(String.format(getString(R.string.welcome), username));
			} catch (final Exception e) {
				textViewWelcome.setText("Welcome, " + username);
			}
	
			TextView addNewDrive = findViewById(R.id.addNewDrive);
			addNewDrive.setOnClickListener(new AddNewDriveClickListener(this));
	
			LinearLayout layoutGdrive = findViewById(R.id.layoutFabGDrive);
			LinearLayout layoutOnedrive = findViewById(R.id.layoutFabOneDrive);
			LinearLayout layoutDropbox = findViewById(R.id.layoutFabDropbox);
			LinearLayout layoutS3 = findViewById(R.id.layoutFabS3Drive);
	
			fab = findViewById(R.id.fab);
			fab.setOnClickListener(new IconsPositionListener(this));
	
			// Each FAB layout must hold its button as its first child; any other first child makes
			// the cast throw, which the outer catch reports.
			FloatingActionButton fabGdrive = (FloatingActionButton) layoutGdrive.getChildAt(0);
			FloatingActionButton fabOnedrive = (FloatingActionButton) layoutOnedrive.getChildAt(0);
			FloatingActionButton fabDropbox = (FloatingActionButton) layoutDropbox.getChildAt(0);
			FloatingActionButton fabS3 = (FloatingActionButton) layoutS3.getChildAt(0);
	
			fabGdrive.setOnClickListener(new GoogleDriveClickListener(this));
			fabOnedrive.setOnClickListener(new OneDriveClickListener(this));
			fabDropbox.setOnClickListener(new DropboxClickListener(this));
			fabS3.setOnClickListener(new ShowAddS3AccountFormClickListener(this));
	
			// Only the account summary panel starts visible.
			findViewById(R.id.updateSettings).setVisibility(View.INVISIBLE);
			findViewById(R.id.updatePreferences).setVisibility(View.INVISIBLE);
	
			findViewById(R.id.accountName).setOnClickListener(new AccountNameClickListener(this));
			findViewById(R.id.accountType).setOnClickListener(new AccountTypeClickListener(this));
			findViewById(R.id.sortNameDesc).setOnClickListener(new SortNameDescListener(this));
			findViewById(R.id.sortNameAsc).setOnClickListener(new SortNameAscListener(this));
			findViewById(R.id.sortTypeDesc).setOnClickListener(new SortTypeDescListener(this));
			findViewById(R.id.sortTypeAsc).setOnClickListener(new SortTypeAscListener(this));
	
			findViewById(R.id.updateSettingsButton).setOnClickListener(new UpdateSettingsClickListener(this));
			findViewById(R.id.updatePreferencesButton).setOnClickListener(new UpdatePreferencesClickListener(this));
			findViewById(R.id.textViewDeleteAccount).setOnClickListener(new DeleteAccountClickListener(this));
	
			// Each of these calls adds one request to the queue, so their replies can reach the
			// listeners in any order.
			loadAllAccounts();
			
			loadUpdateSettings();
			
			loadUpdatePreferences();
	
			loadDashboard();
		} catch (final Throwable e) {
			Toast.makeText(this, getString(R.string.app_crash_error), Toast.LENGTH_LONG).show();
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			reportCrash("onCreate", sw.toString());
		}
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Every resume returns the screen to the account summary panel.
		findViewById(R.id.accountSummary).setVisibility(View.VISIBLE);
		findViewById(R.id.updateSettings).setVisibility(View.INVISIBLE);
		findViewById(R.id.updatePreferences).setVisibility(View.INVISIBLE);
	
		// The Dropbox SDK returns the token from the most recent authorization result, or null
		// when there has been none.
		String dropboxAccessToken = Auth.getOAuth2Token();
		// The flag check keeps the same token from being forwarded again on later resumes.
		if(dropboxAccessToken != null && !dropboxAuthSuccess) {
			JSONObject jsonBody = new JSONObject();
			try {
				jsonBody.put("username", username);
				jsonBody.put("accessToken", dropboxAccessToken);
			} catch (final JSONException e) {
				Log.v("DashboardActivity", "Exception occurred " + e.getMessage());
			}
			sendDropboxRequest(jsonBody);
	
			// Relaunches this same activity class with dropboxAuthSuccess true, carrying the
			// username and role so the new instance can load its data.
			Intent homeActivity = new Intent(activity, activity.getClass());
			homeActivity.putExtra("dropboxAuthSuccess", true);
			homeActivity.putExtra("username", username);
			homeActivity.putExtra("role", role.toString());
			startActivity(homeActivity);
			// Also set on this instance, so resuming it again will not resend the token.
			dropboxAuthSuccess = true;
		}
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    // Inflate the menu; this adds items to the action bar if it is present.
	    getMenuInflater().inflate(R.menu.dashboard_menu, menu);
	    return true;
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
		
		if (item.getItemId() == R.id.updateSettingsMenuItem) {
			findViewById(R.id.accountSummary).setVisibility(View.INVISIBLE);
			findViewById(R.id.updateSettings).setVisibility(View.VISIBLE);
			findViewById(R.id.updatePreferences).setVisibility(View.INVISIBLE);
		}
		if (item.getItemId() == R.id.updatePreferencesMenuItem) {
			findViewById(R.id.accountSummary).setVisibility(View.INVISIBLE);
			findViewById(R.id.updateSettings).setVisibility(View.INVISIBLE);
			findViewById(R.id.updatePreferences).setVisibility(View.VISIBLE);
		}
		else if (item.getItemId() == R.id.accountSummaryMenuItem) {
			findViewById(R.id.accountSummary).setVisibility(View.VISIBLE);
			findViewById(R.id.updateSettings).setVisibility(View.INVISIBLE);
			findViewById(R.id.updatePreferences).setVisibility(View.INVISIBLE);
		}
	    else if (item.getItemId() == R.id.logout)
	    	logout(false);
	    else if (item.getItemId() == R.id.feedback) {
	    	Intent webViewer = new Intent(this, MainWebview.class);
			webViewer.putExtra("url", getString(R.string.feedback));
			startActivity(webViewer);
	    } else if (item.getItemId() == R.id.openWebsite) {
	        // Opens a fixed web address in whatever app handles ACTION_VIEW for it.
	        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example"));
	        startActivity(browserIntent);
	    }
	    // Returns true for every item, including ids that none of the branches above handle.
	    return true;
	}
	
	public void captureActivity() {
		activity = this;
	}
	
	
	/**
	 * Posts getAllAccounts for the current username; PopulateAccountsResponseListener takes the
	 * reply and DriveListErrorListener any failure.
	 */
	public void loadAllAccounts() {
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            Log.v("DashboardActivity", e.getMessage());
        }

		String dashboardServiceUrl = getString(R.string.dashboard_service_url);
		JSONObject jsonBody = new JSONObject();
		try {
			jsonBody.put("action", "getAllAccounts");
			jsonBody.put("username", username);
		} catch (final JSONException e) {
			Log.v("DashboardActivity", e.getMessage());
		}
		
		showProgress();
		Request<?> jsonRequest = new JsonObjectRequest(Request.Method.POST, dashboardServiceUrl, jsonBody, 
				new PopulateAccountsResponseListener(this), 
				new DriveListErrorListener(this));
	
		// Volley gives the first attempt 60 s and allows one retry; with a multiplier of 1.0 the
		// retry timeout grows by 100 percent, to 120 s. Every request in this activity uses the
		// same policy.
		jsonRequest.setRetryPolicy(new DefaultRetryPolicy( 60000, 1, 1.0f ));
		
		requestQueue.add(jsonRequest);
	}
	
	/**
	 * Asks the dashboard service for getDashboardMessage; the reply goes to VersionCheckCallback
	 * and failures go to VersionCheckErrorListener.
	 */
	public void loadDashboardMessage() {
		String dashboardServiceUrl = getString(R.string.dashboard_service_url);
		JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("action", "getDashboardMessage");
            jsonBody.put("username", username);
        } catch (final JSONException e) {
            // Substitutes the text "null" because android.util.Log throws when it is given a null
            // message.
            Log.v("DashboardActivity", e.getMessage() == null ? "null" : e.getMessage());
        }
	
		showProgress();
		Request<?> jsonRequest = new JsonObjectRequest(Request.Method.POST, dashboardServiceUrl, jsonBody, 
				new VersionCheckCallback(this), 
				new VersionCheckErrorListener(this));

        jsonRequest.setRetryPolicy(new DefaultRetryPolicy( 60000, 1, 1.0f ));
		
		requestQueue.add(jsonRequest);
	}
	
	/**
	 * Sends the same getDetails body to the same URL as loadUpdatePreferences, but the reply goes
	 * to PopulatePreferencesListener instead of the preferences form listener.
	 */
	public void fetchDetails() {
		String updatePreferencesUrl = getString(R.string.update_preferences_url);
		JSONObject jsonBody = new JSONObject();
		try {
			jsonBody.put("action", "getDetails");
			jsonBody.put("username", username);
		} catch (final JSONException e) {
			Log.v("DashboardActivity", e.getMessage());
		}
	
		showProgress();
		Request<?> jsonRequest = new JsonObjectRequest(Request.Method.POST, updatePreferencesUrl, jsonBody, 
				new PopulatePreferencesListener(this), 
				new PopulatePreferencesErrorListener(this));

        jsonRequest.setRetryPolicy(new DefaultRetryPolicy( 60000, 1, 1.0f ));
		
		requestQueue.add(jsonRequest);
	}
	
	// Logs in again with the stored credentials, or shows the login screen when none are stored
	public void relogin() {
		// Reads the login preference file that logout clears, so after a logout this method falls
		// through to showMainLayout.
		SharedPreferences loginPrefs = getSharedPreferences(getString(R.string.login_pref_name), Context.MODE_PRIVATE);
		String savedUsername = loginPrefs.getString("username", null);
		String savedPassword = loginPrefs.getString("password", null);
		if (savedUsername != null && savedPassword != null) {
			String loginServiceUrl = getString(R.string.login_service_url);
			JSONObject jsonBody = new JSONObject();
			try {
				jsonBody.put("username", savedUsername);
				jsonBody.put("password", savedPassword);
			} catch (final JSONException e) {
				showMainLayout();
			}
	
			// SessionExpiryResponseListener is given the saved username alongside the reply.
			Request<?> jsonRequest = new JsonObjectRequest(Request.Method.POST, loginServiceUrl, jsonBody,
					new SessionExpiryResponseListener(this, savedUsername),
					new LoginErrorListener(this));
	
			jsonRequest.setRetryPolicy(new DefaultRetryPolicy( 60000, 1, 1.0f ));
	
			requestQueue.add(jsonRequest);
			// Returning here keeps the login screen from replacing the dashboard while the login
			// request is pending.
			return;
		}
		showMainLayout();
	}
	
	
	/**
	 * Sends getDetails to the preferences URL; PreferencesFormResponseListener handles the reply.
	 */
	public void loadUpdatePreferences() {
		String updatePreferencesUrl = getString(R.string.update_preferences_url);
		JSONObject jsonBody = new JSONObject();
		try {
			jsonBody.put("action", "getDetails");
			jsonBody.put("username", username);
		} catch (final JSONException e) {
			Log.v("DashboardActivity", e.getMessage());
		}
	
		showProgress();
		Request<?> jsonRequest = new JsonObjectRequest(Request.Method.POST, updatePreferencesUrl, jsonBody, 
				new PreferencesFormResponseListener(this), 
				new PreferencesFormErrorListener(this));

        jsonRequest.setRetryPolicy(new DefaultRetryPolicy( 60000, 1, 1.0f ));
		
		requestQueue.add(jsonRequest);
	}
	
	/**
	 * Only delegates, so loading the dashboard amounts to the single dashboard message request.
	 */
	public void loadDashboard() {
		loadDashboardMessage();
	}
	
	/**
	 * Renames only the first item whose name equals oldName; if no item matches, the list is left
	 * unchanged.
	 */
	public final void renameAccount(String oldName, String newName) {
		for(FileItem item : items)
			if(item.name.equals(oldName)) {
				item.name = newName;
				break;
			}
	}
	
	
	/**
	 * Clears the expired flag on the first item named nameToDeselect; nothing changes when no item
	 * matches.
	 */
	public void deselectAccount(String nameToDeselect) {
		for(FileItem item : items)
			if(item.name.equals(nameToDeselect)) {
				item.expired = false;
				break;
			}
	}
	
	/**
	 * Empties and hides the add-account form first, then shows the provider icons and switches the
	 * fab to its remove icon.
	 */
	public void showRemoveMode() {
		hideAddAccountContainer();
	
		View iconsContainer = findViewById(R.id.iconsContainer);
		iconsContainer.setVisibility(View.VISIBLE);
		fab.setImageResource(R.drawable.ic_remove_white_24dp);
		inAddMode = true;
	}
	
	
	/**
	 * Reverses showRemoveMode: hides the icons and the form and restores the add icon.
	 */
	public void resetFabToAdd() {
		View iconsContainer = findViewById(R.id.iconsContainer);
		iconsContainer.setVisibility(View.GONE);
		hideAddAccountContainer();
		fab.setImageResource(R.drawable.ic_add_white_24dp);
		inAddMode = false;
	}
	
	/**
	 * Posts the device type, the app version and the cause with its stack trace to the crash
	 * report URL; both listeners are no-ops, so the outcome is ignored.
	 */
	public void reportCrash(final String cause, final String stackTrace) {
		String crashReportUrl = getString(R.string.crash_report_url);
	
	
		// Stays empty when the package info lookup fails.
		String versionName = "";
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {}
		JSONObject jsonBody = new JSONObject();
		try {
			jsonBody.put("deviceType", "android");
			jsonBody.put("appVersion", versionName);
			// Example: a cause of "onCreate" gives "onCreate", a tab, and then the full trace
			// text.
			jsonBody.put("stackTrace", cause + "\t" + stackTrace);
		} catch (final JSONException e) {
			showMainLayout();
		}
	
		Request<?> jsonRequest = new JsonObjectRequest(Request.Method.POST, crashReportUrl, jsonBody,
				NoOpResponseListener.INSTANCE, NoOpErrorListener.INSTANCE);
	
		jsonRequest.setRetryPolicy(new DefaultRetryPolicy( 60000, 1, 1.0f ));
		
	    requestQueue.add(jsonRequest);
	}
	
	
	/**
	 * The null check lets calls made before setContentView, such as the one in fetchDetails during
	 * onCreate, pass without effect.
	 */
	public void showProgress() {
		if(progressBar != null)
			progressBar.setVisibility(View.VISIBLE);
	}
	
	
	public void hideProgress() {
		if(progressBar != null)
			progressBar.setVisibility(View.GONE);
	}
	
	public final void showUpgradeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.CustomAlertDialogLight);
		builder.setTitle(R.string.upgrade_app);
		builder.setMessage(R.string.feature_in_mivinex_pro);
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.ok, NoOpClickListener.NO_OP);
		AlertDialog dialog = builder.create();
		dialog.show();
		((TextView)dialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
		((TextView)dialog.findViewById(android.R.id.message)).setGravity(Gravity.CENTER_VERTICAL);
	}
	
	@SuppressLint("SourceLockedOrientationActivity")
	public void showMainLayout() {
		// Replaces the whole dashboard layout with the login pager, so the dashboard views can no
		// longer be found afterwards.
		setContentView(R.layout.activity_main);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	
		final ViewPager viewPager = findViewById(R.id.horizontalViewPager);
		viewPager.setAdapter(new LoginPagerAdapter(getSupportFragmentManager()));
	
		String loginMessage = getIntent().getStringExtra(getString(R.string.display_login_message));
		// When the intent extra equals the display_login string, the pager moves one page forward
		// from its current page.
		if (loginMessage != null && loginMessage.equals(getString(R.string.display_login)))
			viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
	}
	
	public void loadUpdateSettings() {
		String updateSettingsUrl = getString(R.string.update_settings_url);
		JSONObject jsonBody = new JSONObject();
		try {
			jsonBody.put("action", "getDetails");
			jsonBody.put("username", username);
		} catch (final JSONException e) {
			Log.v("DashboardActivity", e.getMessage());
		}
	
		showProgress();
		Request<?> jsonRequest = new JsonObjectRequest(Request.Method.POST, updateSettingsUrl, jsonBody, 
				new SettingsFormResponseListener(this), 
				new SettingsFormErrorListener(this));
	
		jsonRequest.setRetryPolicy(new DefaultRetryPolicy( 60000, 1, 1.0f ));
		
		requestQueue.add(jsonRequest);
	}
	
	
	/**
	 * Clears the cookies and four preference files (login, ftp, lang and user), then opens the
	 * class from getLoginActivityClass.
	 */
	public void logout(boolean isDeleteAccount) {
        clearCookies();
	
		// apply writes the cleared preferences to disk asynchronously.
		getSharedPreferences(getString(R.string.login_pref_name), Context.MODE_PRIVATE).edit().clear().apply();
		getSharedPreferences(getString(R.string.ftp_pref_name), Context.MODE_PRIVATE).edit().clear().apply();
		getSharedPreferences(getString(R.string.lang_pref_name), Context.MODE_PRIVATE).edit().clear().apply();
		getSharedPreferences(getString(R.string.user_pref_name), Context.MODE_PRIVATE).edit().clear().apply();
	
		Intent loginActivity = new Intent(this, getLoginActivityClass());
		// On the deletion path the message extra is null and isDeleteAccount is true; on the
		// normal path the message extra carries the display_login string.
		if (isDeleteAccount){
			loginActivity.putExtra(getString(R.string.display_login_message), (String) null);
			loginActivity.putExtra("isDeleteAccount", true);

		}else {
			loginActivity.putExtra(getString(R.string.display_login_message), getString(R.string.display_login));
			loginActivity.putExtra("isDeleteAccount", false);

		}
		startActivity(loginActivity);
	}

	public void clearCookies() {
	    try {
            CookieManager cookieManager = CookieManager.getInstance();
            if (cookieManager != null) {
                // From API 21 the cookies are removed asynchronously and the callback is told when
                // this finishes; older versions use the synchronous deprecated call.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    cookieManager.removeAllCookies(CookieRemovedCallback.INSTANCE);
                } else {
                    //noinspection deprecation
                    cookieManager.removeAllCookie();
                }
            }
        } catch (final Exception e) {
            // A failure here is reported as a crash under the cause "clearCookies" rather than
            // thrown.
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            reportCrash("clearCookies", sw.toString());
        }
    }
	
	
	/**
	 * Does nothing while adapter is null; otherwise it sorts with FileItem.byName and swaps which
	 * button shows, so the next tap sorts the other way.
	 */
	public void sortByNameAsc() {
		if(adapter != null) {
			Collections.sort(items, FileItem.byName);
			adapter.notifyDataSetChanged();
			findViewById(R.id.sortNameAsc).setVisibility(View.GONE);
			findViewById(R.id.sortNameDesc).setVisibility(View.VISIBLE);
		}
	}
	
	
	public void sortByNameDesc() {
		if(adapter != null) {
			// Descending order is the ascending sort followed by a reverse; for example, names b,
			// c, a become a, b, c and then c, b, a.
			Collections.sort(items, FileItem.byName);
			Collections.reverse(items);
			adapter.notifyDataSetChanged();
			findViewById(R.id.sortNameDesc).setVisibility(View.GONE);
			findViewById(R.id.sortNameAsc).setVisibility(View.VISIBLE);
		}
	}
	
	public void sortByTypeAsc() {
		if(adapter != null) {
			// Uses the same in-place pattern as the name sorts, but with the FileItem.byProvider
			// comparator.
			Collections.sort(items, FileItem.byProvider);
			adapter.notifyDataSetChanged();
			findViewById(R.id.sortTypeAsc).setVisibility(View.GONE);
			findViewById(R.id.sortTypeDesc).setVisibility(View.VISIBLE);
		}
	}
	
	public void sortByTypeDesc() {
		if(adapter != null) {
			Collections.sort(items, FileItem.byProvider);
			Collections.reverse(items);
			adapter.notifyDataSetChanged();
			findViewById(R.id.sortTypeDesc).setVisibility(View.GONE);
			findViewById(R.id.sortTypeAsc).setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Removing all child views discards any form that was placed in the container earlier.
	 */
	public void hideAddAccountContainer() {
		LinearLayout layoutHolder = findViewById(R.id.addAccountContainer);
		layoutHolder.removeAllViews();
		layoutHolder.setVisibility(View.GONE);
		addAccountVisible = false;
	}
	
	/**
	 * Only resets the panels to the account summary; back key presses themselves are handled in
	 * onKeyDown.
	 */
	@Override
	public void onBackPressed() {
		findViewById(R.id.accountSummary).setVisibility(View.VISIBLE);
		findViewById(R.id.updateSettings).setVisibility(View.INVISIBLE);
		findViewById(R.id.updatePreferences).setVisibility(View.INVISIBLE);
	}

	@Override
	public void onStop() {
		// Cancels only the queued requests whose tag is this activity object.
		requestQueue.cancelAll(activity);
		super.onStop();
	}
	
	/**
	 * Returns true whenever there is any active network info, without checking whether that
	 * network is connected.
	 */
	public boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager= (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net=connectivityManager.getActiveNetworkInfo();
		if(net!=null)
			return true;
		else
			return false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if(keyCode==KeyEvent.KEYCODE_BACK) {
			// The null checks cover the case where showMainLayout has already swapped in the login
			// layout.
			if(findViewById(R.id.accountSummary)!=null)
				findViewById(R.id.accountSummary).setVisibility(View.VISIBLE);
			if(findViewById(R.id.updateSettings)!=null)
				findViewById(R.id.updateSettings).setVisibility(View.INVISIBLE);
			if(findViewById(R.id.updatePreferences)!=null)
				findViewById(R.id.updatePreferences).setVisibility(View.INVISIBLE);
			// a second back press within two seconds sends the app to the home screen
			if(backPressedOnce && ((lastBackPressTime+2000)>System.currentTimeMillis())){
				backPressedOnce=false;
                Intent i = new Intent(Intent.ACTION_MAIN);
                i.addCategory(Intent.CATEGORY_HOME);
                // Going to the home screen puts the app in the background without finishing this
                // activity.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
				return true;
			}
			else{
				backPressedOnce=true;
				// Example: a first press at 10000 ms opens a window until 12000 ms; a press at
				// 11500 ms goes home, while a press at 12500 ms only repeats the toast and starts
				// a new window.
				lastBackPressTime=System.currentTimeMillis();
				Toast.makeText(DashboardActivity.this, R.string.prompt_to_exit, Toast.LENGTH_SHORT).show();
				return true;
			}
        }
		return super.onKeyDown(keyCode, event);
	} 
	
    
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	
	    // 9001 is the request code used by startGoogleDriveSignIn.
	    if (requestCode == 9001) {
	        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
	        try {
	            // getResult throws ApiException when sign-in failed or was cancelled; that case
	            // ends in the generic error toast below.
	            GoogleSignInAccount account = task.getResult(ApiException.class);
	            
	            if (account == null) 
	            	return;
	            
	            // The server auth code is not used on the device; it is sent to the Google service
	            // URL with the current accountName and reauthenticate values.
	            String authCode = account.getServerAuthCode();
	            
	            String googleServiceUrl = getString(R.string.gdrive_service_url);
	    		JSONObject jsonBody = new JSONObject();
	            try {
	                jsonBody.put("username", username);
	                jsonBody.put("accountName", accountName);
	                jsonBody.put("authCode", authCode);
		            jsonBody.put("reauthenticate", reauthenticate);
	            } catch (final JSONException e) {
	                Log.v("DashboardActivity", "Exception occurred " + e.getMessage());
	            }
	    		
	    		showProgress();
	    		Request<?> jsonRequest = new GoogleAccountRequest(this, Request.Method.POST, googleServiceUrl, jsonBody, 
	    				new GoogleAccountResponseListener(this), 
	    				new GoogleAccountErrorListener(this));

	            jsonRequest.setRetryPolicy(new DefaultRetryPolicy( 60000, 1, 1.0f ));
	    		
	    		requestQueue.add(jsonRequest);
	    		
	    	} catch (ApiException e) {
	    		Log.v(activity.getClass().getSimpleName(), e.getMessage());
				Toast.makeText(activity, getString(R.string.generic_error), Toast.LENGTH_LONG).show();
	    		return;
	    	}
	    }
	    
	    else if (requestCode == 9002) {
	    	if (resultCode == RESULT_OK) {
				// The code is read from the "code" query parameter of the returned data URI; when
				// it is absent, no request is sent.
				String authCode = data.getData().getQueryParameter("code");
				Log.v("onedrive", "got auth code");
				if (authCode != null) {
				String onedriveServiceUrl = getString(R.string.onedrive_service_url);
				JSONObject jsonBody = new JSONObject();
				try {
					jsonBody.put("username", username);
					jsonBody.put("accountName", accountName);
					jsonBody.put("authCode", authCode);
					jsonBody.put("reauthenticate", reauthenticate);
				} catch (final JSONException e) {
					Log.v("DashboardActivity", "Exception occurred " + e.getMessage());
				}

				showProgress();
				Request<?> jsonRequest = new OneDriveAccountRequest(this, Request.Method.POST, onedriveServiceUrl, jsonBody,
						new OneDriveAccountResponseListener(this),
						new OneDriveErrorListener(this));

		        jsonRequest.setRetryPolicy(new DefaultRetryPolicy( 60000, 1, 1.0f ));

				requestQueue.add(jsonRequest);
			}
			}
	    	else if (resultCode == 9005) {
	    		// the account needs a team administrator's consent (DashboardWebView's page check)
	    		Toast.makeText(activity, getString(R.string.onedrive_team_admin_required), Toast.LENGTH_LONG).show();
	    	}
	    	else {
	    		Toast.makeText(activity, getString(R.string.generic_error), Toast.LENGTH_LONG).show();
			}
	    }
	}


	/**
	 * Maps provider ids to their login flows, with each business variant sharing the flow of its
	 * personal counterpart; a null or unknown id does nothing.
	 */
	public void connectProvider(String provider) {
		if(provider != null)
			switch (provider) {
				case "gdrive":
				case "gsuite":
					startGoogleDriveSignIn();
					break;
				case "unix":
					sendUnixRequest();
					break;
				case "dropbox":
				case "dropboxbusiness":
					// Cleared so that onResume forwards the token once the Dropbox login returns
					// to this activity.
					dropboxAuthSuccess=false;
					// The client id resource holds Base64 text, which is decoded before it is
					// passed to the Dropbox SDK.
					String storedAuthStartParam = new String(Base64.decode(getString(R.string.dropbox_client_id).getBytes(), Base64.DEFAULT));
					Auth.startOAuth2Authentication(activity, storedAuthStartParam);
					break;
				case "onedrive":
				case "onedrivebusiness":
					startOneDriveAuth();
					break;
				default:
					break;
			}
	}

	public void startOneDriveAuth() {
		// The decoded id is formatted into the onedrive_request template, and the resulting URL
		// opens in DashboardWebView for result 9002.
		String onedrive_client_id = new String(Base64.decode(getString(R.string.onedrive_client_id).getBytes(), Base64.DEFAULT));
		Intent oneDriveIntent = new Intent(activity, DashboardWebView.class);
		oneDriveIntent.putExtra("url", String.format(getString(R.string.onedrive_request), onedrive_client_id));
		startActivityForResult(oneDriveIntent, 9002);
	}

	public void startGoogleDriveSignIn() {

		// The decoded id serves as the server client id; passing true forces a fresh code that
		// grants a refresh token.
		String storedAuthStartParam = new String(Base64.decode(getString(R.string.gdrive_client_id).getBytes(), Base64.DEFAULT));
		// sign-in options based on the default ones, adding the Drive scope and a server auth code request
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestScopes(new Scope("https://www.googleapis.com/auth/drive"))
				.requestServerAuthCode(storedAuthStartParam, true)
				.build();

		GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(activity, gso);

		// sign out first so that the account chooser is shown again
		mGoogleSignInClient.signOut();
		// The result arrives in onActivityResult under request code 9001.
		startActivityForResult(mGoogleSignInClient.getSignInIntent(), 9001);
	}

	/**
	 * The body comes from the caller, which in onResume is the username and the Dropbox access
	 * token.
	 */
	public void sendDropboxRequest(JSONObject jsonBody) {
		showProgress();
		String dropboxServiceUrl = getString(R.string.dropbox_service_url);

        Request<?> jsonRequest = new JsonObjectRequest(Request.Method.POST, dropboxServiceUrl, jsonBody,
				new DropboxResponseListener(this),
				new DropboxErrorListener(this)) {
			// Replaces the request headers with a map that holds only X-Requested-With.
			@Override
			public Map<String, String> getHeaders() {
				Map<String, String> params = new HashMap<>();
				params.put("X-Requested-With", "android-sdk");
				return params;
			}
		};

		jsonRequest.setRetryPolicy(new DefaultRetryPolicy( 60000, 1, 1.0f ));

		requestQueue.add(jsonRequest);
	}


	public void sendUnixRequest() {
        String unixServiceUrl = getString(R.string.unix_service_url);
        JSONObject jsonBody = new JSONObject();
        try {
            // Only the username is sent; this screen collects no unix credentials.
            jsonBody.put("username", username);
        } catch (final JSONException e) {
            Log.v("DashboardActivity", "Exception occurred " + e.getMessage());
        }

        showProgress();
        Request<?> jsonRequest = new JsonObjectRequest(Request.Method.POST , unixServiceUrl, jsonBody, 
                new AddUnixAccountListener(this), 
                new AddUnixAccountErrorListener(this)) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("X-Requested-With", "android-sdk");
                return params;
            }
        };

        jsonRequest.setRetryPolicy(new DefaultRetryPolicy( 60000, 1, 1.0f ));
        
        requestQueue.add(jsonRequest);
    }
	
	/**
	 * Checks the access key, the secret key and the region in that order; the first empty field
	 * gets an error and the method returns before any request is built.
	 */
	public void onAddS3DriveAccount(View view){
		String s3driveServiceUrl = getString(R.string.s3drive_service_url);
		JSONObject jsonBody = new JSONObject();
		try {
			TextView editTextAccessKey = findViewById(R.id.EditAccessKey);
			TextView editTextSecretKey = findViewById(R.id.EditSecretKey);
			TextView editTextRegion = findViewById(R.id.EditRegion);
			String accessKey = editTextAccessKey.getText().toString();
			TextInputLayout inputLayoutAccessKey = findViewById(R.id.TextInputLayout_addAccessKey);
			// Whitespace-only input counts as empty because it is trimmed here, but the untrimmed
			// text is what gets sent; for example, "  " gives the error.
			if(TextUtils.isEmpty(accessKey.trim())) {
				inputLayoutAccessKey.setError(getString(R.string.invalid_access_key));
				return;
			}
			else
				inputLayoutAccessKey.setError(null);
			String secretKey = editTextSecretKey.getText().toString();
			TextInputLayout inputLayoutSecretKey = findViewById(R.id.TextInputLayout_addSecretKey);
			if(TextUtils.isEmpty(secretKey.trim())) {
				inputLayoutSecretKey.setError(getString(R.string.invalid_secret_key));
				return;
			}
			else
				inputLayoutSecretKey.setError(null);
			String region = editTextRegion.getText().toString();
			TextInputLayout inputLayoutRegion = findViewById(R.id.TextInputLayout_addRegion);
			if(TextUtils.isEmpty(region.trim())) {
				inputLayoutRegion.setError(getString(R.string.invalid_region));
				return;
			}
			else
				inputLayoutRegion.setError(null);
			// Fields that passed the checks have had their earlier errors cleared before the body
			// is filled.
			jsonBody.put("username", username);
			jsonBody.put("accessKey", accessKey);
			jsonBody.put("secretAccessKey", secretKey);
			jsonBody.put("region", region);
		} catch (final JSONException e) {
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			reportCrash("onAddS3DriveAccount", sw.toString());
		}

		showProgress();
		Request<?> jsonRequest = new JsonObjectRequest(Request.Method.POST, s3driveServiceUrl, jsonBody,
				new AddS3DriveAccountListener(this),
				new AddS3DriveAccountErrorListener(this));

		jsonRequest.setRetryPolicy(new DefaultRetryPolicy( 60000, 1, 1.0f ));

		requestQueue.add(jsonRequest);
	}

    /**
     * Public and not final, so a subclass can return a different screen class.
     */
    public Class getFileManagerClass() {
        return FileManagerActivity.class;
    }

    // the login screen that logout opens (the Pro dashboard returns to the Pro login)
    public Class getLoginActivityClass() {
        return MainActivity.class;
    }
}
