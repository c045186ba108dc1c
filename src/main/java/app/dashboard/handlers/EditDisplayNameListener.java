/*
 * Handles the server reply to a display-name edit for one account. On success it calls
 * renameAccount, refreshes the activity's adapter, and returns the row to read-only mode with only
 * the edit icon showing. On failure it shows the server's error message on the input layout.
 * Unlike the account listeners, it reads "success" at the top level of the reply, not under
 * "result".
 */
package app.dashboard.handlers;

import android.text.InputType;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.android.material.textfield.TextInputLayout;
import com.mivinex.onyx.R;
import com.mivinex.syndoclib.ui.dashboard.DashboardActivity;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

public final class EditDisplayNameListener implements Response.Listener<JSONObject> {
    public final DashboardActivity activity;
    public final String accountName;
    public final String displayName;
    public final TextInputLayout displayNameLayout;
    public final ImageView editIcon;
    public final ImageView cancelIcon;
    public final ImageView confirmIcon;

    public EditDisplayNameListener(DashboardActivity activity, String accountName, String displayName, TextInputLayout displayNameLayout, ImageView editIcon, ImageView cancelIcon, ImageView confirmIcon) {
        this.activity = activity;
        this.accountName = accountName;
        this.displayName = displayName;
        this.displayNameLayout = displayNameLayout;
        this.editIcon = editIcon;
        this.cancelIcon = cancelIcon;
        this.confirmIcon = confirmIcon;
    }

    @Override
    public void onResponse(JSONObject json) {
        try {
            activity.hideProgress();
            // getBoolean accepts a JSON boolean or the strings "true"/"false" in any case. A
            // missing key or any other value throws JSONException, which skips every view change
            // and is sent to reportCrash.
            if (json.getBoolean("success")) {
                activity.renameAccount(accountName, displayName);
                activity.adapter.notifyDataSetChanged();
                ((TextView) displayNameLayout.findViewById(R.id.accountName)).setInputType(InputType.TYPE_NULL);
                editIcon.setVisibility(View.VISIBLE);
                cancelIcon.setVisibility(View.GONE);
                confirmIcon.setVisibility(View.GONE);
                displayNameLayout.setError(null);
                displayNameLayout.setErrorEnabled(false);
            } else {
                // A failed reply without an "errorMessage" key throws here, so the layout keeps
                // its previous error state.
                String errorMessage = json.getString("errorMessage");
                displayNameLayout.setErrorEnabled(true);
                displayNameLayout.setError(errorMessage);
            }
        } catch (JSONException e) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            activity.reportCrash("editDisplayName", sw.toString());
        } finally {
            // editInProgress is cleared on every path, JSON errors included.
            activity.editInProgress = false;
            activity.hideProgress();
        }
    }
}
