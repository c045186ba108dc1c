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

/**
 * Sends the edited display name to the server in a GET request and passes the response to
 * EditDisplayNameListener.
 */
public final class DisplayNameSaveListener implements View.OnClickListener {
    public final AccountAdapter owner;
    public final String name;
    public final TextView valueField;
    public final String pk;
    public final ImageView image1;
    public final ImageView image2;
    public final ImageView image3;
    public final TextInputLayout inputLayout;

    public DisplayNameSaveListener(AccountAdapter accountAdapter, String name, TextView textView, String pk, ImageView image1, ImageView image2, ImageView image3, TextInputLayout textInputLayout) {
        this.owner = accountAdapter;
        this.name = name;
        this.valueField = textView;
        this.pk = pk;
        this.image1 = image1;
        this.image2 = image2;
        this.image3 = image3;
        this.inputLayout = textInputLayout;
    }

    @Override
    public final void onClick(View view) {
        AccountAdapter accountAdapter = this.owner;
        String name = this.name;
        TextView textView = this.valueField;
        String pk = this.pk;
        ImageView image1 = this.image1;
        ImageView image2 = this.image2;
        ImageView image3 = this.image3;
        TextInputLayout textInputLayout = this.inputLayout;

        // The adapter's context must be a DashboardActivity, or the cast throws.
        DashboardActivity activity = (DashboardActivity) accountAdapter.context;
        String text = textView.getText().toString();
        if (text.equals(name)) {
            // An unchanged name releases the edit lock and restores the read-only look.
            activity.editInProgress = false;
            textInputLayout.setErrorEnabled(false);
            textView.setInputType(InputType.TYPE_NULL);
            textView.setBackgroundResource(0);
            textView.setCursorVisible(false);
            image1.setVisibility(View.VISIBLE);
            image2.setVisibility(View.GONE);
            image3.setVisibility(View.GONE);
            return;
        }
        // An empty name, or one with any character other than ASCII letters, digits, space or
        // apostrophe, shows an error and keeps the field in edit mode.
        if (textView.length() == 0) {
            textInputLayout.setError(activity.getString(R.string.msg_no_cloud_name));
            return;
        } else if (Pattern.compile("[^a-zA-Z0-9' ']").matcher(text).find()) {
            textInputLayout.setError(activity.getString(R.string.msg_invalid_cloud_name));
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", name);
            jsonObject.put("value", text);
            jsonObject.put("pk", pk);
        } catch (JSONException e) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            activity.reportCrash("editDisplayName", sw.toString());
        }
        // name and value are URL-encoded, but pk is appended as is, so it must contain no reserved
        // query characters.
        String url = activity.getString(R.string.edit_display_name_url) + "?name=" + Uri.encode(name) + "&value=" + Uri.encode(text)
                + "&pk=" + pk;
        activity.showProgress();
        // The success listener receives the new text, the input layout and the three icons; the
        // error listener receives only the activity.
        EditDisplayNameListener editDisplayNameListener = new EditDisplayNameListener(activity, name, text, textInputLayout, image1, image2, image3);
        EditDisplayNameErrorListener editDisplayNameErrorListener = new EditDisplayNameErrorListener(activity);
        Request<?> request = new JsonObjectRequest(0, url, null, editDisplayNameListener, editDisplayNameErrorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(2000, 1, 1.0F));
        activity.requestQueue.add(request);
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(textView.getWindowToken(), 0);
    }
}
