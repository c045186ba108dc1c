/*
 * Gathers the files to join from the activity's selection and sorts them by display name. It then
 * shows a dialog that proposes a base name and a part count. The class is its own show, click and
 * error listener: onShow takes over the positive button, onClick checks the name and POSTs the
 * unshard request, and onErrorResponse restores the dialog after a failed request.
 * showUnshardModal must run before any of them, because they all use dialog and contentView.
 */
package app.filemanager.actions;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.filemanager.dialogs.NoOpClickListener;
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
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unshard dialog (Pro): joins the selected shard parts, in name order, into one file in the
 * current folder. The reply goes to UnshardResponseListener.
 */
public class UnshardPresenter implements DialogInterface.OnShowListener, View.OnClickListener, Response.ErrorListener {
    public final FileManagerActivity activity;
    /**
     * Filled and sorted once in the constructor, and this order is the order of fileIds in the
     * request.
     */
    public final ArrayList<RemoteFile> items = new ArrayList<>();
    public AlertDialog dialog;
    /**
     * Stays null until showUnshardModal inflates the layout.
     */
    public View contentView;

    public UnshardPresenter(FileManagerActivity activity) {
        this.activity = activity;
        if (activity.selectionMode) {
            items.addAll(activity.selectedFiles);
        } else {
            items.add(activity.selectedFile);
        }
        // The comparison is plain lexicographic and case-sensitive, so "x.shard10of12" sorts
        // before "x.shard2of12".
        Collections.sort(items, (a, b) -> a.displayName.compareTo(b.displayName));
    }

    public void showUnshardModal() {
        try {
            LayoutInflater inflater = activity.getLayoutInflater();
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.CustomAlertDialogLight);
            builder.setTitle(R.string.unshard);
            // Inflated against the container only for layout parameters, and not attached, because
            // the dialog takes the view.
            contentView = inflater.inflate(R.layout.modal_unshard, activity.dialogContainer, false);
            builder.setView(contentView);
            // "name.ext.shard1of3": the server gathers the 3 pieces from the drives
            String name = items.get(0).displayName;
            // For "a.txt.shard1of3", the text after the last "of" is "3", so parts = 3. A name
            // without the suffix falls back to the number of selected items. An empty item list
            // throws at items.get(0) and ends in the catch below.
            int parts = name.matches(".*\\.shard\\d+of\\d+$") ? Integer.parseInt(name.substring(name.lastIndexOf("of") + 2)) : items.size();
            ((TextView) contentView.findViewById(R.id.unshardModalText)).setText(activity.getString(R.string.unshard_parts, parts));
            // "name.ext.shard1of3" -> "name.ext"
            ((EditText) contentView.findViewById(R.id.newName)).setText(items.get(0).displayName.replaceFirst("\\.shard\\d+of\\d+$", ""));
            // Both buttons start as no-ops; onShow replaces the positive one.
            builder.setPositiveButton(R.string.unshard, NoOpClickListener.NO_OP);
            builder.setNegativeButton(R.string.cancel, NoOpClickListener.NO_OP);
            dialog = builder.create();
            // Set before show() so that onShow fires for this showing.
            dialog.setOnShowListener(this);
            dialog.show();
        } catch (Throwable t) {
            // The dialog may be partly built or unshown when this path runs.
            Toast.makeText(activity, activity.getString(R.string.app_crash_error), Toast.LENGTH_LONG).show();
            StringWriter sw = new StringWriter();
            t.printStackTrace(new PrintWriter(sw));
            activity.reportCrash("showModal-unshard\t" + sw);
        }
    }

    @Override
    public void onShow(DialogInterface d) {
        // Replacing the default click keeps the dialog open when a name is rejected or the request
        // fails.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(this);
    }

    /** Sends the unshard request (positive button). */
    @Override
    public void onClick(View v) {
        String newName = ((EditText) contentView.findViewById(R.id.newName)).getText().toString().trim();
        // Rejects a blank name or one that the activity reports as already present.
        if (newName.isEmpty() || activity.hasFileNamed(newName)) {
            ((TextView) contentView.findViewById(R.id.errorMessage)).setText(R.string.error_invalid_filename);
            return;
        }
        Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // Disabled until a reply or an error arrives, so one click sends at most one request.
        button.setEnabled(false);
        showProgress();
        RemoteFile folder = activity.getCurrentFolder();
        JSONObject json = new JSONObject();
        try {
            // All three arrays are filled in the same loop, so index i matches the i-th sorted
            // item.
            JSONArray fileIds = new JSONArray(), accounts = new JSONArray(), providers = new JSONArray();
            for (RemoteFile item : items) {
                fileIds.put(item.remoteId);
                accounts.put(item.account);
                providers.put(item.provider);
            }
            json.put("action", "unshard");
            json.put("fileIds", fileIds);
            json.put("accounts", accounts);
            json.put("providers", providers);
            json.put("singleFilename", newName);
            json.put("newPath", folder.path);
            json.put("destinationFolderId", folder.remoteId);
            // The joined file goes to the account and provider of the first item in name order.
            json.put("destinationAccount", items.get(0).account);
            json.put("destinationProvider", items.get(0).provider);
        } catch (JSONException e) {
            ((TextView) contentView.findViewById(R.id.errorMessage)).setText(R.string.generic_error);
            // No request is sent, so the button and progress are restored here.
            button.setEnabled(true);
            hideProgress();
            return;
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, activity.getString(R.string.filemanager_url), json,
                new UnshardResponseListener(this), this);
        // Parsed on each click from the shared shard timeout resource, with the same single-retry
        // policy as the shard request.
        request.setRetryPolicy(new DefaultRetryPolicy(Integer.parseInt(activity.getString(R.string.FILE_MANAGER_SHARD_TIMEOUT)), 1, 1.0f));
        activity.requestQueue.add(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The response listener handles replies; this handles transport failures. It hides
        // progress, shows the error text and then frees the button.
        hideProgress();
        ((TextView) contentView.findViewById(R.id.errorMessage)).setText(
                activity.isNetworkAvailable() ? R.string.generic_error : R.string.no_internet_available);
        // Re-enabled so the user can try again without reopening the dialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
    }

    public void showProgress() {
        // The progress overlay is toggled between VISIBLE and INVISIBLE, so its layout space stays
        // reserved.
        contentView.findViewById(R.id.progressBarHolder).setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        contentView.findViewById(R.id.progressBarHolder).setVisibility(View.INVISIBLE);
    }
}
