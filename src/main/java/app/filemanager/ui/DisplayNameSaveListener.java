package app.filemanager.ui;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.dashboard.handlers.EditDisplayNameErrorListener;
import app.dashboard.handlers.EditDisplayNameListener;

import c.a.c.f_2;
import c.a.c.o;
import c.a.c.x.g_2;

import com.google.android.material.textfield.TextInputLayout;
import com.mivinex.onyx.R;
import com.mivinex.syndoclib.ui.dashboard.DashboardActivity;

import java.io.PrintWriter;
import java.io.StringWriter;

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
        o request = new g_2(0, url, null, editDisplayNameListener, editDisplayNameErrorListener);
        request.u = new f_2(2000, 1, 1.0F);
        activity.requestQueue.a(request);
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(textView.getWindowToken(), 0);
    }
}
