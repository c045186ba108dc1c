/*
 * Handles the server reply to an unshard request. On success it refreshes the current view and
 * closes the dialog. A session-expired error closes the dialog and signs in again, and any other
 * error shows inside the dialog. Parse errors show a generic message, and other throwables show a
 * crash toast and send a report. The finally block enables the positive button again and hides
 * progress on every path, including after a dismiss.
 */
package app.filemanager.actions;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;

import com.mivinex.onyx.R;

import app.filemanager.ui.RemoteFile;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

public final class UnshardResponseListener implements Response.Listener<JSONObject> {

    public final UnshardPresenter presenter;

    public UnshardResponseListener(UnshardPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onResponse(JSONObject response) {
        try {
            final JSONObject result = response.getJSONObject("result");
            // Unlike the sharing link reply, success must be present here. A missing key throws
            // JSONException and shows the generic error.
            final boolean success = Boolean.parseBoolean(result.getString("success"));

            if(success) {
                final RemoteFile folder = presenter.activity.getCurrentFolder();

                // A folder of type "searchRoot" stands for search results, so the search is rerun
                // with its text (kept in remoteId) instead of reloading a folder.
                if("searchRoot".equals(folder.type))
                    presenter.activity.searchAll(folder.remoteId);
                else
                    presenter.activity.loadRemoteFolder(folder);

                presenter.dialog.dismiss();
            } else {
                final String error = result.getString("error");
                final String expired = presenter.activity.getString(R.string.session_expired_message_from_server);

                // The error is matched by exact text against the app's copy of the server message.
                // If the wording on either side changes, the error is shown as an ordinary message
                // and no new login happens.
                if(error.equals(expired)) {
                    presenter.dialog.dismiss();

                    //Session expired, so sign in again
                    presenter.activity.autoLogin();
                } else {
                    final TextView message = presenter.contentView.findViewById(R.id.errorMessage);
                    message.setText(error);
                }
            }
        } catch(JSONException e) {
            Log.v("Unshard", "Error parsing response: " + response);
            final TextView message = presenter.contentView.findViewById(R.id.errorMessage);
            message.setText(presenter.activity.getString(R.string.generic_error));
        } catch(Throwable t) {
            final Activity activity = presenter.activity;
            Toast.makeText(activity,
                    activity.getString(R.string.app_crash_error), Toast.LENGTH_LONG).show();

            final StringWriter out = new StringWriter();
            final PrintWriter writer = new PrintWriter(out);
            t.printStackTrace(writer);
            presenter.activity.reportCrash("unshard\t" + out);
        } finally {
            // Runs on every path, so the positive button is usable again after any reply, even
            // when the dialog has already been dismissed.
            presenter.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
            presenter.hideProgress();
        }
    }
}
