/*
 * Handles the confirm tap on a display name being edited. An unchanged name just leaves edit mode.
 * An empty or invalid name puts an error on the layout and stays in edit mode. Otherwise it shows
 * progress and queues a GET request on the activity's Volley queue, with the old name, the new
 * text and the provider as query parameters. The reply goes to EditDisplayNameListener, which
 * receives the new text, layout and icons, or to EditDisplayNameErrorListener.
 */
package app.filemanager.ui;

import android.content.Context;
import android.net.Uri;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.dashboard.handlers.EditDisplayNameErrorListener;
import app.dashboard.handlers.EditDisplayNameListener;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import com.google.android.material.textfield.TextInputLayout;
import com.mivinex.onyx.R;
import com.mivinex.syndoclib.ui.dashboard.DashboardActivity;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public final class DisplayNameSaveListener implements View.OnClickListener {
    public final AccountAdapter owner;
    public final String accountName;
    public final TextView nameView;
    public final String provider;
    public final ImageView editIcon;
    public final ImageView cancelIcon;
    public final ImageView confirmIcon;
    public final TextInputLayout nameLayout;

    public DisplayNameSaveListener(AccountAdapter owner, String accountName, TextView nameView, String provider, ImageView editIcon, ImageView cancelIcon, ImageView confirmIcon, TextInputLayout nameLayout) {
        this.owner = owner;
        this.accountName = accountName;
        this.nameView = nameView;
        this.provider = provider;
        this.editIcon = editIcon;
        this.cancelIcon = cancelIcon;
        this.confirmIcon = confirmIcon;
        this.nameLayout = nameLayout;
    }

    @Override
    public final void onClick(View view) {
        // The adapter's context must be a DashboardActivity, or this cast throws
        // ClassCastException.
        DashboardActivity activity = (DashboardActivity) owner.context;
        String text = nameView.getText().toString();
        // The comparison is exact, so a change of letter case alone counts as a new name and is
        // sent.
        if (text.equals(accountName)) {
            // An unchanged name releases the edit lock and restores the read-only look.
            activity.editInProgress = false;
            nameLayout.setErrorEnabled(false);
            nameView.setInputType(InputType.TYPE_NULL);
            nameView.setBackgroundResource(0);
            nameView.setCursorVisible(false);
            editIcon.setVisibility(View.VISIBLE);
            cancelIcon.setVisibility(View.GONE);
            confirmIcon.setVisibility(View.GONE);
            return;
        }
        // An empty name, or one with any character other than ASCII letters, digits, space or
        // apostrophe, shows an error and keeps the field in edit mode.
        if (nameView.length() == 0) {
            nameLayout.setError(activity.getString(R.string.msg_no_cloud_name));
            return;
        } else if (Pattern.compile("[^a-zA-Z0-9' ']").matcher(text).find()) {
            nameLayout.setError(activity.getString(R.string.msg_invalid_cloud_name));
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", accountName);
            jsonObject.put("value", text);
            jsonObject.put("pk", provider);
        } catch (JSONException e) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            // A JSON failure is reported as a crash but does not stop the request below.
            activity.reportCrash("editDisplayName", sw.toString());
        }
        // Uri.encode escapes the old and new names, so spaces and apostrophes travel
        // percent-encoded in the query; provider is appended as it is.
        String url = activity.getString(R.string.edit_display_name_url) + "?name=" + Uri.encode(accountName) + "&value=" + Uri.encode(text)
                + "&pk=" + provider;
        activity.showProgress();
        EditDisplayNameListener editDisplayNameListener = new EditDisplayNameListener(activity, accountName, text, nameLayout, editIcon, cancelIcon, confirmIcon);
        EditDisplayNameErrorListener editDisplayNameErrorListener = new EditDisplayNameErrorListener(activity);
        Request<?> request = new JsonObjectRequest(Request.Method.GET, url, null, editDisplayNameListener, editDisplayNameErrorListener);
        // The first attempt has a 2000 ms timeout and one retry is allowed. The backoff multiplier
        // of 1.0 grows the retry's timeout to 4000 ms (2000 + 2000 × 1.0).
        request.setRetryPolicy(new DefaultRetryPolicy(2000, 1, 1.0F));
        activity.requestQueue.add(request);
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(nameView.getWindowToken(), 0);
    }
}
