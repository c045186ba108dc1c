/*
 * Deletes the selected files through a confirmation dialog and one POST request. showRemoveModal
 * builds the dialog, and RemoveShowListener rewires its Remove button. doInBackground queues a
 * Volley request that names this task as both listeners, so replies come back to onResponse or
 * onErrorResponse. Both callbacks branch on whether removeDialog is still showing: if it is, the
 * message goes into the dialog's error text; if not, a Toast is shown. modalView and removeDialog
 * are set by showRemoveModal, and the callbacks dereference them, so it has to run first.
 */
package app.filemanager.dialogs;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.filemanager.ui.RemoteFile;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mivinex.onyx.R;
import com.mivinex.syndoclib.ui.filemanager.FileManagerActivity;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Task to delete a list of files.
 */
public class RemoveFilesTask extends AsyncTask implements Response.ErrorListener, Response.Listener<JSONObject> {
    /**
     * In selection mode this is the activity's own selectedFiles list, the same object rather than
     * a copy; otherwise it is a new one-element list holding selectedFile.
     */
    public final ArrayList<RemoteFile> selectedItems;
    public final FileManagerActivity activity;
    public View modalView;
    public AlertDialog removeDialog;
    /**
     * Static, so each new task overwrites both values for every instance.
     */
    public static int volleyTimeoutMs;
    public static int backgroundTimeoutMs;
    public AlertDialog backgroundDialog;
    /**
     * Set true by the first reply or error and never reset in this class.
     */
    public boolean responded = false;
    /**
     * new Handler() binds to the Looper of the thread running the constructor, so the task has to
     * be built on a thread that has one, such as the main thread.
     */
    public final Handler handler = new Handler();

    public RemoveFilesTask(FileManagerActivity activity) {
        this.activity = activity;
        // In single-file mode, item 0 is later used by name in the confirmation text.
        if(activity.selectionMode) {
            selectedItems = activity.selectedFiles;
        } else {
            selectedItems = new ArrayList<RemoteFile>();
            selectedItems.add(activity.selectedFile);
        }
        // Integer.parseInt throws NumberFormatException if either string resource is not a plain
        // integer.
        volleyTimeoutMs = Integer.parseInt(activity.getString(R.string.DEFAULT_VOLLEY_TIMEOUT));
        backgroundTimeoutMs = Integer.parseInt(activity.getString(R.string.TIMEOUT_FOR_RUN_IN_BACKGROUND));
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // With no network the no-internet text is used, otherwise the generic error. With the
        // dialog open, the text goes into errorMessage and Remove is enabled again; with it
        // closed, a long Toast is shown.
        responded = true;

        if (!activity.isNetworkAvailable()) {
            if(!removeDialog.isShowing()) {
                Toast.makeText(activity, activity.getString(R.string.no_internet_available), Toast.LENGTH_LONG).show();
            } else {
                showError(activity.getString(R.string.no_internet_available));
                removeDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
            }

        } else {
            if(!removeDialog.isShowing()) {
                Toast.makeText(activity, activity.getString(R.string.generic_error), Toast.LENGTH_LONG).show();
            } else {
                showError(activity.getString(R.string.generic_error));
                removeDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
            }
        }

        // Cancels any queued requests tagged with this task object.
        activity.requestQueue.cancelAll(RemoveFilesTask.this);
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            responded = true;
            // A missing result object, or a missing success or error string, ends in the
            // JSONException branch.
            JSONObject result = response.getJSONObject("result");

            // success is read as a string and parsed, so only the text "true" in any case counts
            // as success; anything else takes the failure path.
            if (Boolean.parseBoolean(result.getString("success"))) {
                if (removeDialog.isShowing()) {
                    RemoteFile folder = activity.getCurrentFolder();
                    // A search-root folder is refreshed by repeating the search for its remoteId;
                    // any other folder is reloaded. The selection is then cleared and the dialog
                    // closed.
                    if("searchRoot".equals(folder.type)) {
                        activity.searchAll(folder.remoteId);
                    } else {
                        activity.loadRemoteFolder(folder);
                    }
                    activity.clearSelection();
                    removeDialog.dismiss();
                } else {
                    // With the dialog already closed, the user only gets a Toast, and the listing
                    // is not refreshed.
                    Toast.makeText(activity, activity.getString(R.string.remove_success), Toast.LENGTH_LONG).show();
                }
            } else {
                String errorMsg = result.getString("error");
                // A session-expired message closes the open dialog and starts autoLogin, then
                // returns early. If the dialog was already closed, control falls through to the
                // failure Toast.
                if (errorMsg.equals(activity.getString(R.string.session_expired_message_from_server))) {
                    if(removeDialog.isShowing()) {
                        removeDialog.dismiss();
                        activity.autoLogin();
                        return;
                    }
                }
                if(removeDialog.isShowing()) {
                    showError(errorMsg);
                } else {
                    Toast.makeText(activity, activity.getString(R.string.remove_failure), Toast.LENGTH_LONG).show();
                }
            }
        } catch (JSONException ex) {
            if(removeDialog.isShowing()) {
                showError(activity.getString(R.string.generic_error));
            }
        } catch (Throwable e) {
            // Any other Throwable shows the crash Toast and sends the stack trace, prefixed with
            // "remove" and a tab, to reportCrash.
            Toast.makeText(activity, activity.getString(R.string.app_crash_error), Toast.LENGTH_LONG).show();
            StringWriter stackTrace = new StringWriter();
            e.printStackTrace(new PrintWriter(stackTrace));
            activity.reportCrash("remove\t" + stackTrace);
        } finally {
            // Runs on every path, including the early session-expired return. It re-enables Remove
            // and hides progress only while the dialog is still open.
            if(removeDialog.isShowing()) {
                removeDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                hideProgress();
            }
        }
    }

    /**
     * True only for the dropboxbusiness provider when the path's last slash is its first
     * character. For example, "/Team" gives index 0 and returns true, "/Team/Docs" gives 5 and
     * returns false, and a path with no slash gives -1 and returns false.
     */
    public final boolean isDropboxBusinessRoot(RemoteFile file) {
        return (file.provider.equals("dropboxbusiness")
                && file.path.lastIndexOf("/") == 0);
    }

    /**
     * params[0] must be the JSON request body as a String. If it does not parse, the generic error
     * is set and no request is queued. Results arrive later in onErrorResponse() or onResponse().
     */
    @Override
    public Object doInBackground(Object[] params) {
        String removeUrl = activity.getString(R.string.filemanager_url);

        JSONObject jParams;
        try {
            // params[0] is cast to String, so a first argument that is not a String throws
            // ClassCastException.
            jParams = new JSONObject((String) params[0]);
        } catch (JSONException e) {
            showError(activity.getString(R.string.generic_error));
            return null;
        }

        // This task is both success and error listener, and Volley delivers both callbacks on the
        // main thread.
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, removeUrl, jParams, RemoveFilesTask.this, RemoveFilesTask.this);
        // Allows one retry, and the backoff multiplier of 1.0 doubles volleyTimeoutMs for that
        // retry.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(volleyTimeoutMs, 1, 1.0f);
        request.setRetryPolicy(policy);
        activity.requestQueue.add(request);
        return null;
    }

    @SuppressLint("StringFormatInvalid")
    public void showRemoveModal() {
        try {
            LayoutInflater inflater = activity.getLayoutInflater();
            AlertDialog.Builder builder = new AlertDialog.Builder(activity,
                    R.style.CustomAlertDialogLight);
            builder.setTitle(R.string.remove);
            // Kept in a field because hideProgress and showError look up views in it later, so
            // neither may run before this assignment.
            modalView = inflater.inflate(R.layout.modal_remove, activity.dialogContainer, false);
            builder.setView(modalView);

            TextView removeText = modalView.findViewById(R.id.removeModalText);
            final ImageButton showButton = modalView.findViewById(R.id.showDetailsButton);
            final ImageButton hideButton = modalView.findViewById(R.id.hideDetailsButton);
            final LinearLayout details = modalView.findViewById(R.id.selectedItemsList);

            // In selection mode the text shows the item count, and each display name becomes a
            // padded TextView in the details layout that the show/hide buttons toggle. Otherwise
            // the text names the single file and all detail controls are hidden.
            if (activity.selectionMode) {
                removeText.setText(String.format(activity.getString(R.string.delete_files_confirmation), selectedItems.size()));
                showButton.setVisibility(View.VISIBLE);
                for (RemoteFile file : selectedItems) {
                    TextView text = new TextView(activity);
                    text.setText(file.displayName);
                    text.setPadding(10, 0, 0, 0);
                    details.addView(text);
                }
                showButton.setOnClickListener(new RemoveShowDetailsListener(details,
                        hideButton));

                hideButton.setOnClickListener(new RemoveHideDetailsListener(details,
                        showButton));
            } else {
                removeText.setText(String.format(activity.getString(R.string.delete_single_file_confirmation), selectedItems.get(0).displayName));
                showButton.setVisibility(View.GONE);
                hideButton.setVisibility(View.GONE);
                details.setVisibility(View.GONE);
            }

            // A placeholder handler only. RemoveShowListener replaces it once the dialog is shown,
            // and the replacement does not close the dialog on click.
            builder.setPositiveButton(R.string.remove, RemovePlaceholderListener.instance);

            builder.setNegativeButton(R.string.cancel, new RemoveCancelListener(this));
            removeDialog = builder.create();
            // Set before show() so the replacement handler is attached the first time the dialog
            // appears.
            removeDialog.setOnShowListener(new RemoveShowListener(this));
            removeDialog.show();
        } catch(Throwable e) {
            Toast.makeText(activity, activity.getString(R.string.app_crash_error), Toast.LENGTH_LONG).show();
            StringWriter stackTrace = new StringWriter();
            e.printStackTrace(new PrintWriter(stackTrace));
            activity.reportCrash("showRemoveModal\t" + stackTrace);
        }
    }

    public void hideProgress() {
        // Does nothing for layouts without a progressBarHolder. INVISIBLE keeps the view's space
        // in the layout, unlike GONE.
        if ( modalView.findViewById(R.id.progressBarHolder) != null ) {
            modalView.findViewById(R.id.progressBarHolder).setVisibility(View.INVISIBLE);
        }
    }

    public final void showError(String error) {
        TextView errorMsg = modalView.findViewById(R.id.errorMessage);
        errorMsg.setText(error);
        // getButton returns null until the dialog has been shown, so this needs removeDialog to be
        // on screen already.
        removeDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
    }
}
