/*
 * Shows the contacts stored on the server for one device and can copy them into the phone's
 * address book. onCreate builds the request queue and views, then fetchContacts posts a
 * getContacts request. Its listeners either fill the shared contacts list and list view or call
 * reauthenticate when the session has expired. The save menu item checks the write-contacts
 * permission and then runs saveContactsToDevice. Failures go to reportCrash, a fire-and-forget
 * POST that needs activity and requestQueue to be set, and dead-end login paths fall back to
 * showMainView, which replaces this screen's content with the login pager.
 */
package app.contacts;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import app.model.Contact;
import app.common.BaseActivity;
import app.billing.ProLoginPagerAdapter;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.mivinex.onyx.R;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for displaying downloaded contacts and creating UI elements
 * to show the same
 *
 */
public class ContactsActivity extends BaseActivity {
    /**
     * Set to this in onCreate, then used as the Context for toasts, the package manager lookup and
     * the list adapter.
     */
    public Activity activity;

    /**
     * List of downloaded contacts
     */
    public ArrayList<Contact> contacts = new ArrayList<>();

    /**
     * Progress overlay
     */
    public FrameLayout progressHolder;

    /**
     * {@link com.android.volley.RequestQueue} used to execute HTTP
     * Requests during the activity flow
     */
    public RequestQueue requestQueue;

    /**
     * ContactItemClickListener passes this as the parent when it inflates the details dialog
     * layout.
     */
    public ViewGroup contentLayout;

    /**
     * Taken from the device_id intent extra. It is sent with every fetch, and
     * LoginResponseListener carries it forward when the screen restarts after a login.
     */
    public String deviceId;

    /**
     * Fetch a list of all contacts from the server
     * This is a remote procedure call (RPC)
     */
    public final void fetchContacts()
    {
        // URL to be used during the RPC
        String url = getString(R.string.contacts_controller_url);
        // Setup JSON Object to be sent as part of the RPC
        JSONObject json = new JSONObject();
        try
        {
            // The endpoint is shared with the upload flow and dispatches on action, while deviceId
            // selects whose contacts come back. If deviceId is null, JSONObject.put removes the
            // key instead of sending it.
            json.put("action", "getContacts");
            json.put("deviceId", deviceId);
        }
        catch(JSONException ex)
        {
            StringWriter sw = new StringWriter();
            ex.printStackTrace(new PrintWriter(sw));
            reportCrash("populateContacts" + sw);

        }
        // Display loading
        if (progressHolder != null) {
            progressHolder.setVisibility(View.VISIBLE);
        }
        // Set up the HTTP request
        Request<JSONObject> request = new com.android.volley.toolbox.JsonObjectRequest(Request.Method.POST, url, json,
        	new PopulateContactsResponseListener(this), new PopulateContactsErrorListener(this));
        // A 60 s timeout with one retry and a backoff multiplier of 1.0 means the retry also waits
        // 60 s. An unresponsive server therefore takes about two minutes before
        // PopulateContactsErrorListener runs.
        request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(60000, 1, 1.0f));
        // Queue the HTTP request
        requestQueue.add(request);
    }

    /**
     * Save downloaded contacts to local contacts db
     */
    public final void saveContactsToDevice()
    {
        if (progressHolder != null) {
            progressHolder.setVisibility(View.VISIBLE);
        }
        int failures = 0;
        for (Contact contact: contacts)
        {
            // Each contact gets a fresh batch, so the raw contact insert is always at index 0. A
            // failing contact is counted without undoing the contacts already saved.
            ArrayList<ContentProviderOperation> ops = new ArrayList<>();
            int rawContactInsertIndex = ops.size();
            // A null account type and name create a raw contact that is not tied to any sync
            // account.
            ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                    .build());

            // withValueBackReference fills RAW_CONTACT_ID with the id produced by operation 0 of
            // this batch, which links each data row to the new raw contact.
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactInsertIndex)
                    .withValue(ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, contact.name)
                    .build());

            // Every number is stored as a mobile number, and below every email is stored as a work
            // address, whatever type it had on the server.
            for (String phone: contact.phoneNumbers)
            {
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactInsertIndex)
                        .withValue(ContactsContract.Data.MIMETYPE,
                                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phone)
                        .withValue(ContactsContract.CommonDataKinds.Phone.TYPE,
                                ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                        .build());
            }
            for (String email: contact.emails)
            {
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactInsertIndex)
                        .withValue(ContactsContract.Data.MIMETYPE,
                                ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Email.DATA, email)
                        .withValue(ContactsContract.CommonDataKinds.Email.TYPE,
                                ContactsContract.CommonDataKinds.Email.TYPE_WORK)
                        .build());
            }
            try
            {
                // The batch is applied on the calling thread. An exception means this contact's
                // batch did not go through.
                getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
            }
            catch(OperationApplicationException | RemoteException ex)
            {
                StringWriter sw = new StringWriter();
                ex.printStackTrace(new PrintWriter(sw));
                reportCrash("saveContactsToDevice" + sw);
                failures++;
            }
        }
        hideProgress();

        Toast toast;
        if (failures == 0)
        {
            toast = Toast.makeText(activity, getString(R.string.contacts_saved_successfully), Toast.LENGTH_LONG);
        }
        else
        {
            // The toast text carries the failure count; for example, 3 failed contacts out of 10
            // gives the failure message formatted with 3.
            toast = Toast.makeText(activity, String.format(getString(R.string.contacts_save_failure), failures),
                    Toast.LENGTH_LONG);
        }
        toast.show();
    }

    /**
     * Report a crash with the given stack trace to the crash report endpoint.
     */
    public final void reportCrash(String stackTrace)
    {
        // Errors from elsewhere in this screen also end up here. The POST uses no-op listeners, so
        // neither success nor failure of the report is acted on.
        String url = getString(R.string.crash_report_url);
        // Stays empty if the package lookup fails, and the report is still sent.
        String versionName = "";
        try
        {
            versionName = activity.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        }
        catch(PackageManager.NameNotFoundException ignored){}
        JSONObject json = new JSONObject();
        try
        {
            json.put("deviceType", "android");
            json.put("appVersion", versionName);
            json.put("stackTrace", stackTrace);
        }
        catch(JSONException e)
        {
            showMainView();
        }

        Request<JSONObject> req = new com.android.volley.toolbox.JsonObjectRequest(Request.Method.POST, url, json,
                NoOpResponseListener.INSTANCE, NoOpErrorListener.INSTANCE);
        req.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(60000, 1, 1.0f));
        requestQueue.add(req);

    }

    public void reauthenticate()
    {
        // Credentials kept in the login preferences are replayed to log in again after the server
        // reports an expired session.
        SharedPreferences pref = getSharedPreferences(getString(R.string.login_pref_name), MODE_PRIVATE);

        final String username = pref.getString("username", null);
        String password = pref.getString("password", null);
        // If either value is missing, no silent login is possible, so the login pager is shown
        // instead.
        if ((username != null) && (password != null))
        {
            String url = getString(R.string.login_service_url);
            JSONObject json = new JSONObject();
            try
            {
                json.put("username", username);
                json.put("password", password);
            }
            catch(JSONException ex)
            {
                StringWriter sw = new StringWriter();
                ex.printStackTrace(new PrintWriter(sw));
                reportCrash("handleSessionExpiry" + sw);
                showMainView();
            }
            // On success, LoginResponseListener restarts this screen with the same device id. The
            // anonymous error listener below only tells the user what went wrong.
            Request<JSONObject> request = new com.android.volley.toolbox.JsonObjectRequest(Request.Method.POST, url, json,
                    new LoginResponseListener(this, username), new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    requestQueue.cancelAll(this);
                    // A NoConnectionError with an active network means the server could not be
                    // reached. With no active network the device itself is offline. Any other
                    // error gets the generic fetch failure message.
                    if (error instanceof com.android.volley.NoConnectionError) {
                        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        boolean isConnected = cm.getActiveNetworkInfo() != null;
                        if (isConnected) {
                            // The server is out of reach: the same login is not sent again at once.
                            Toast.makeText(activity, getString(R.string.could_not_fetch_contacts), Toast.LENGTH_LONG).show();
                        }
                        else {
                            Toast.makeText(activity, getString(R.string.no_internet_available), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(activity, getString(R.string.could_not_fetch_contacts), Toast.LENGTH_LONG).show();
                    }
                }
            });
            request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(60000, 1, 1.0f));
            requestQueue.add(request);
        }
        else
        {
            showMainView();
        }
    }
    
    /**
     * Hide progress views
     * Set visibility of progress views to GONE
     */
    public void hideProgress() {
        if (progressHolder != null)
            progressHolder.setVisibility(View.GONE);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Night mode is chosen before super.onCreate so the theme applies as the activity is
        // created. Only the exact string true turns it on, and a missing preference gives light
        // mode.
        String theme = getSharedPreferences(getString(R.string.user_pref_name), MODE_PRIVATE).getString("dark_theme", null);
        if ("true".equals(theme)) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        }
        else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        try
        {
            // set first: reportCrash in the catch below needs both
            activity = this;
            // The queue must exist before fetchContacts runs and before any reportCrash call.
            requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(this);
            progressHolder = findViewById(R.id.progressBarHolder);
            // The overlay starts hidden, and fetchContacts shows it again.
            progressHolder.setVisibility(View.GONE);

            contentLayout = findViewById(R.id.contactsLayout);
            Intent intent = getIntent();
            deviceId = intent.getStringExtra("device_id");
            // Volley delivers responses on the main thread, so the adapter is set only after
            // onCreate returns, and the click listener below is already in place by then.
            fetchContacts();
            ListView contactsListView = findViewById(R.id.contactsListView);
            contactsListView.setOnItemClickListener(new ContactItemClickListener(this));
        }
        catch(Throwable ex)
        {
            // Any failure during setup, including missing views, is shown to the user and
            // reported, and the activity stays open.
            Toast.makeText(this, getString(R.string.app_crash_error), Toast.LENGTH_LONG).show();
            StringWriter sw = new StringWriter();
            ex.printStackTrace(new PrintWriter(sw));
            reportCrash("onCreate" + sw);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.contacts_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.saveToDevice)
        {
            // Runtime permission is needed only from API 23. Below that, the manifest grant is
            // enough and saving starts at once.
            if (Build.VERSION.SDK_INT >= 23 &&
                    checkSelfPermission(Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED)
            {
                String[] permissions = {Manifest.permission.WRITE_CONTACTS};
                // Request code 1 is the code onRequestPermissionsResult checks before saving.
                ActivityCompat.requestPermissions(this, permissions, 1);
            }
            else
            {
                saveContactsToDevice();
            }
            return true;
        }
        else if (id == android.R.id.home)
        {
            finish();
        }
        // Every item, known or not, is reported as handled.
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1)
        {
            // An empty result array, as when the request is interrupted, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                saveContactsToDevice();
            }
            else
            {
                Toast.makeText(this, R.string.contacts_permission_write, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Show the app's main view with the login pager,
     * moving to the next page when the intent asks to display login
     */
    @SuppressLint("SourceLockedOrientationActivity")
    public final void showMainView() {
        // Replaces this activity's content with the main layout instead of starting another
        // activity, so the contacts views stay gone until the screen is recreated.
        setContentView(R.layout.activity_main);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Window window = getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        ViewPager viewPager = findViewById(R.id.horizontalViewPager);
        ProLoginPagerAdapter adapter = new ProLoginPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        Intent intent = getIntent();
        String action = intent.getStringExtra(getString(R.string.display_login_message));
        // When the intent carries the display-login marker, the pager moves one page forward from
        // its current item, for example from page 0 to page 1.
        if (action != null && action.equals(getString(R.string.display_login))) {
            int currentViewIndex = viewPager.getCurrentItem();
            viewPager.setCurrentItem(currentViewIndex + 1);
        }
    }
}
