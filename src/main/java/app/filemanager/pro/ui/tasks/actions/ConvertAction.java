/*
 * Runs one convert dialog from opening to the server's reply. showConvertModal builds and shows
 * the dialog, onShow routes the positive button to onClick, and onClick checks the name and posts
 * one request covering every item, with this object handling both success and failure. The items,
 * destination folder, target provider and target account are inherited fields. After onClick
 * disables the button, each later path (JSON failure, reply, network error) enables it again and
 * hides the progress.
 */
package app.filemanager.pro.ui.tasks.actions;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.filemanager.actions.ConvertDestinationClickListener;
import app.filemanager.dialogs.FileActionBase;
import app.filemanager.ui.RemoteFile;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mivinex.onyx.R;
import com.mivinex.syndoclib.ui.filemanager.FileManagerActivity;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Convert dialog (Pro): the selected media files are converted by the server to the chosen
 * format and saved in the chosen destination.
 */
public class ConvertAction extends FileActionBase
        implements DialogInterface.OnShowListener, View.OnClickListener, Response.Listener<JSONObject>, Response.ErrorListener {
    public AlertDialog dialog;

    public ConvertAction(FileManagerActivity activity) {
        super(activity);
    }

    public void showConvertModal() {
        try {
            dialog = buildMediaFormatModal(R.string.convert, R.string.convert_selected_items, new ConvertDestinationClickListener(this, this));
            dialog.setOnShowListener(this);
            dialog.show();
        } catch (Throwable t) {
            Toast.makeText(activity, activity.getString(R.string.app_crash_error), Toast.LENGTH_LONG).show();
            StringWriter sw = new StringWriter();
            t.printStackTrace(new PrintWriter(sw));
            activity.reportCrash("showModal-convert\t" + sw);
        }
    }

    @Override
    public void onShow(DialogInterface d) {
        // This is set only after show, because an AlertDialog's buttons exist once it is shown.
        // With this handler a tap no longer closes the dialog, so it stays open to show errors.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(this);
    }

    /** Sends the convert request (positive button). */
    @Override
    public void onClick(View v) {
        EditText inputName = modalView.findViewById(R.id.newName);
        String newName = inputName.getText().toString();
        TextView errorMessage = modalView.findViewById(R.id.errorMessage);
        // A name is required only outside selection mode; in selection mode an empty name is sent
        // as singleFilename "".
        if (!activity.selectionMode && newName.isEmpty()) {
            errorMessage.setText(R.string.error_invalid_filename);
            return;
        }
        Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // Disabled before anything is sent, so a second tap cannot post a duplicate request.
        button.setEnabled(false);
        activity.hideKeyboard(inputName);
        showProgress();
        JSONObject json = new JSONObject();
        try {
            // Four parallel arrays, where index i of each describes the same item; two selected
            // files give four arrays of length 2.
            JSONArray fileIds = new JSONArray(), paths = new JSONArray(), accounts = new JSONArray(), providers = new JSONArray();
            for (RemoteFile item : items) {
                fileIds.put(item.remoteId);
                paths.put(item.path);
                accounts.put(item.account);
                providers.put(item.provider);
            }
            json.put("action", "convert");
            json.put("format", ((Spinner) modalView.findViewById(R.id.mediaFormat)).getSelectedItem().toString());
            json.put("fileIds", fileIds);
            json.put("items", paths);
            json.put("accounts", accounts);
            json.put("providers", providers);
            json.put("singleFilename", newName);
            json.put("newPath", currentFolder.path);
            json.put("destinationFolderId", currentFolder.remoteId);
            json.put("destinationProvider", targetProvider);
            json.put("destinationAccount", targetAccount);
        } catch (JSONException e) {
            errorMessage.setText(R.string.generic_error);
            button.setEnabled(true);
            hideProgress();
            return;
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, activity.getString(R.string.filemanager_url), json, this, this);
        // Timeout in milliseconds from a string resource, one retry and a backoff multiplier of
        // 1.0.
        request.setRetryPolicy(new DefaultRetryPolicy(Integer.parseInt(activity.getString(R.string.FILE_MANAGER_SHARD_TIMEOUT)), 1, 1.0f));
        activity.requestQueue.add(request);
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            JSONObject result = response.getJSONObject("result");
            // Only a success value reading "true" in any case counts; "false" or any other text
            // takes the error branch.
            if (Boolean.parseBoolean(result.getString("success"))) {
                RemoteFile folder = activity.getCurrentFolder();
                // A search root is refreshed by repeating the search with its remoteId; any other
                // folder is reloaded.
                if ("searchRoot".equals(folder.type)) {
                    activity.searchAll(folder.remoteId);
                } else {
                    activity.loadRemoteFolder(folder);
                }
                activity.clearSelection();
                dialog.dismiss();
            } else {
                // An error equal to the session-expired message closes the dialog and signs in
                // again. The literal text "null" is shown as the invalid-filename message, and any
                // other text is shown as the server sent it.
                String error = result.getString("error");
                if (error.equals(activity.getString(R.string.session_expired_message_from_server))) {
                    dialog.dismiss();
                    activity.autoLogin();
                } else {
                    ((TextView) modalView.findViewById(R.id.errorMessage)).setText("null".equals(error) ? activity.getString(R.string.error_invalid_filename) : error);
                }
            }
        } catch (JSONException e) {
            ((TextView) modalView.findViewById(R.id.errorMessage)).setText(R.string.generic_error);
        }
        // This runs after every branch above, even when the dialog was already dismissed, so the
        // button and progress are reset either way.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
        hideProgress();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The message depends only on connectivity: a generic error when a network is available,
        // otherwise the no-internet text.
        hideProgress();
        ((TextView) modalView.findViewById(R.id.errorMessage)).setText(
                activity.isNetworkAvailable() ? R.string.generic_error : R.string.no_internet_available);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
    }
}
