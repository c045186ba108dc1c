/*
 * Runs the rename flow for the file selected in the file manager. showRenameModal builds the
 * dialog and keeps it and its view in fields, and RenameShowListener receives the task and the
 * name field on show. The request body reaches doInBackground as a JSON string and is posted with
 * this task as both listeners. Either callback sets responseReceived, which RenameBackgroundPrompt
 * checks before asking. Whether the rename dialog is still showing decides between inline errors
 * and toasts.
 */
package app.filemanager.dialogs;

import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mivinex.onyx.R;
import com.mivinex.syndoclib.ui.filemanager.FileManagerActivity;

import app.filemanager.ui.RemoteFile;
import app.util.AppUtils;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a rename request and reports the outcome in its dialog, or as a toast once that dialog is
 * gone. It receives its own request's outcome through onErrorResponse() and onResponse().
 */
public class RenameTask extends AsyncTask implements Response.ErrorListener, Response.Listener<JSONObject> {

    /**
     * Static, so each new RenameTask overwrites the value for all instances; it is read when
     * building the retry policy.
     */
    public static int volleyTimeout;
    /**
     * Parsed from a string resource; parseInt throws NumberFormatException in the constructor if
     * the resource is not an integer.
     */
    public static int backgroundTimeout;
    public final Handler handler = new Handler();
    public final FileManagerActivity activity;
    public final RemoteFile item;
    /**
     * Becomes true on the first callback of either kind, and nothing in this class resets it.
     */
    public boolean responseReceived = false;
    /**
     * Built by showRenameModal. Every callback dereferences it, so the modal must have been shown
     * before any response arrives.
     */
    public AlertDialog dialog;
    public AlertDialog backgroundDialog;
    public View modalView;


    public RenameTask(FileManagerActivity activity) {
        this.activity = activity;
        // The file is captured when the task is constructed, so later changes to
        // activity.selectedFile do not affect this task.
        this.item = activity.selectedFile;
        volleyTimeout = Integer.parseInt(activity.getString(R.string.DEFAULT_VOLLEY_TIMEOUT));
        backgroundTimeout = Integer.parseInt(activity.getString(R.string.TIMEOUT_FOR_RUN_IN_BACKGROUND));
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        // This is set first so that RenameBackgroundPrompt no longer opens once any answer has
        // arrived.
        responseReceived = true;
        // Four outcomes: offline or other failure, each shown inline while the dialog is open, or
        // as a toast once it has closed, for example after the user chose to run in the
        // background.
        if (!activity.isNetworkAvailable()) {
            if (!dialog.isShowing()) {
                Toast.makeText(activity, activity.getString(R.string.no_internet_available), Toast.LENGTH_LONG).show();
            } else {
                showError(activity.getString(R.string.no_internet_available));
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
            }
        } else {
            if (!dialog.isShowing()) {
                Toast.makeText(activity, activity.getString(R.string.generic_error), Toast.LENGTH_LONG).show();
            } else {
                showError(activity.getString(R.string.generic_error));
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
            }
        }
        // Removes any queued requests tagged with this task.
        activity.requestQueue.cancelAll(this);
    }

    @Override
    public void onResponse(JSONObject response) {
        responseReceived = true;
        try {
            // Expects a result object holding success; a missing key throws JSONException, which
            // is shown below as a generic inline error.
            JSONObject resultObj = response.getJSONObject("result");
            String success = resultObj.getString("success");
            // parseBoolean is true only for the text true in any letter case, so any other value
            // counts as a failure.
            if (Boolean.parseBoolean(success)) {
                if (!dialog.isShowing()) {
                    Toast.makeText(activity, activity.getString(R.string.rename_success), Toast.LENGTH_LONG).show();
                } else {
                    RemoteFile currentFolder = activity.getCurrentFolder();
                    // In search results the search is run again with the root's remoteId instead
                    // of reloading a folder, so the renamed entry shows up in the list.
                    if ("searchRoot".equals(currentFolder.type)) {
                        activity.searchAll(currentFolder.remoteId);
                    } else {
                        activity.loadRemoteFolder(currentFolder);
                    }
                    dialog.dismiss();
                }
            } else {
                String error = resultObj.getString("error");
                // An expired session triggers re-login only while the dialog is open; with the
                // dialog closed, the case falls through to the failure toast.
                if(error.equals(activity.getString(R.string.session_expired_message_from_server)) && dialog.isShowing()) {
                    dialog.dismiss();
                    activity.autoLogin();
                } else {
                    if (!dialog.isShowing()) {
                        Toast.makeText(activity, activity.getString(R.string.rename_failure), Toast.LENGTH_LONG).show();
                    } else {
                        showError(error);
                    }
                }
            }
        } catch (JSONException jex) {
            if (dialog.isShowing()) {
                showError(activity.getString(R.string.generic_error));
            }
        } catch (Throwable e) {
            Toast.makeText(activity, activity.getString(R.string.app_crash_error), Toast.LENGTH_LONG).show();
            StringWriter errors = new StringWriter();
            e.printStackTrace(new PrintWriter(errors));
            activity.reportCrash("rename\t" + errors);
        } finally {
            // Runs after every outcome, including the crash branch, but only touches the views
            // while the dialog is open.
            if (dialog.isShowing()) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                hideProgress();
            }
        }

    }

    @Override
    public Object doInBackground(Object[] objects) {
        // objects[0] must be the JSON body as a String; any other type throws ClassCastException.
        String[] params = {(String) objects[0]};
        String url = activity.getString(R.string.filemanager_url);
        JSONObject jsonBody = null;
        try {
            jsonBody = new JSONObject(params[0]);
        } catch (JSONException e) {
            showError(activity.getString(R.string.generic_error));
            return null;
        }
        // This task is passed for both callbacks, so the two methods above receive the outcome.
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url, jsonBody, this, this);
        // One retry with multiplier 1.0. Volley adds the timeout times the multiplier after a
        // failure, so with a 5000 ms timeout the second attempt waits 10000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(volleyTimeout, 1, 1.0F));
        activity.requestQueue.add(request);
        return null;
    }

    public void showRenameModal() {
        try {

            LayoutInflater inflater = activity.getLayoutInflater();
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity, R.style.CustomAlertDialogLight);
            dialogBuilder.setTitle(R.string.rename);

            modalView = inflater.inflate(R.layout.modal_rename, activity.dialogContainer, false);
            dialogBuilder.setView(modalView);
            TextView modalText = modalView.findViewById(R.id.renameModalText);

            // start is the prompt's length, so the bold span runs from the space to the end and
            // covers the file name. For a 4-character prompt and the name a.txt, the text is 10
            // characters long and characters 4 to 9 are bold.
            int start = activity.getString(R.string.enter_new_name_for).length();
            String fullMsg = activity.getString(R.string.enter_new_name_for) + " " + item.displayName;
            SpannableString modalMsg = new SpannableString(fullMsg);
            modalMsg.setSpan(new StyleSpan(Typeface.BOLD), start, modalMsg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            modalText.setText(modalMsg);
            EditText newNameText = modalView.findViewById(R.id.newName);
            // Prefilled with the current name so the user can edit it instead of retyping it.
            newNameText.setText(item.displayName);

            dialogBuilder.setNegativeButton(R.string.cancel, RenameCancelListener.instance);
            // Placeholder positive button; RenameShowListener receives the task and the name field
            // once the dialog is shown.
            dialogBuilder.setPositiveButton(R.string.rename, RenamePlaceholderListener.instance);
            // The dialog is stored on the field before show(), because the callbacks and showError
            // read it.
            dialog = dialogBuilder.create();
            dialog.setOnShowListener(new RenameShowListener(this, newNameText));
            dialog.show();

        } catch(Throwable e) {
            StringWriter writer = AppUtils.createErrorWriter(activity, R.string.app_crash_error, activity, Toast.LENGTH_LONG);
            AppUtils.appendStackTrace(writer, e);
            AppUtils.reportError("showRenameModal\t", writer, activity);
        }
    }

    public void hideProgress() {
        // INVISIBLE rather than GONE keeps the holder's space in the layout. The null check lets
        // layouts without the holder pass.
        if(modalView.findViewById(R.id.progressBarHolder) != null)
            modalView.findViewById(R.id.progressBarHolder).setVisibility(View.INVISIBLE);
    }

    /**
     * Also re-enables the positive button so the user can retry. Needs modalView and dialog from
     * showRenameModal.
     */
    public final void showError(String message) {
        TextView errorMessage = modalView.findViewById(R.id.errorMessage);
        errorMessage.setText(message);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
    }
}
