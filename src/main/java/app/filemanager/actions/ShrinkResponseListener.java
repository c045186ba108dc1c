package app.filemanager.actions;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import app.filemanager.ui.RemoteFile;

import com.mivinex.onyx.R;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the reply to a shrink from a ShrinkModal. It works like the shard reply
 * handler, but also clears the list selection on success and acts on the dialog it was given.
 */
public final class ShrinkResponseListener implements com.android.volley.Response.Listener<JSONObject> {
    public final ShrinkModal presenter;
    public final androidx.appcompat.app.AlertDialog dialog;

    @Override
    public final void onResponse(JSONObject response){
        String error;

        try {
            JSONObject result = response.getJSONObject("result");
            // Only the text "true", in any letter case, counts as success. A missing "result" or
            // "success" key goes to the JSONException handler.
            boolean success = Boolean.parseBoolean(result.getString("success"));

            if (success) {
                RemoteFile currentFolder = this.presenter.activity.getCurrentFolder();
                // re-run search if this was part of a search
                if ("searchRoot".equals(currentFolder.type)) {
                    // save search context
                    String context = currentFolder.remoteId;

                    // run search again
                    this.presenter.activity.searchAll(context);
                } else {
                    // reload folder
                    this.presenter.activity.loadRemoteFolder(currentFolder);
                }

                // deselect from list
                this.presenter.activity.clearSelection();

                // The finally block still re-enables the confirm button and hides progress after
                // dismissal.
                this.dialog.dismiss();
            }

            else {
                error = result.getString("error");
                // Exact match against the localized session-expired text; any other wording is
                // shown as a plain error.
                if (error.equals(this.presenter.activity.getString(R.string.session_expired_message_from_server))) {
                    // close dialog
                    this.dialog.dismiss();
                    this.presenter.activity.autoLogin();
                } else {

                    TextView errorMessage = this.presenter.modalView.findViewById(R.id.errorMessage);
                    // An error that reads as the text "null" shows the invalid-filename message
                    // instead of the word itself.
                    if ("null".equals(error)) {
                        errorMessage.setText(R.string.error_invalid_filename);
                    } else {
                        errorMessage.setText(error);
                    }
                }
            }
        } catch (JSONException e) {
            Log.v("Shrink", "Error parsing response: "+response);
            TextView errorMessage = this.presenter.modalView.findViewById(R.id.errorMessage);
            errorMessage.setText(this.presenter.activity.getString(R.string.generic_error));
            this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
        } catch (Throwable t) {
            // any other error is an unexpected crash
            Toast.makeText(this.presenter.activity, this.presenter.activity.getString(R.string.app_crash_error), Toast.LENGTH_LONG ).show();
            StringWriter sw = new StringWriter();
            t.printStackTrace(new PrintWriter(sw));
            this.presenter.activity.reportCrash("shrink\t"+sw);
        } finally {
            // re-enable confirm button
            this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);

            // hide progress if it's still showing
            this.presenter.hideProgress();
        }
    }

    /**
     * Create a new custom response listener
     * @param presenter shrink modal dialog
     * @param dialog dialog
     */
    public ShrinkResponseListener(ShrinkModal presenter, androidx.appcompat.app.AlertDialog dialog) {
        super();
        this.presenter = presenter;
        this.dialog = dialog;
    }
}
