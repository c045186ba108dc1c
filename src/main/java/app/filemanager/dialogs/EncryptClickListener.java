/*
 * Validates the encrypt dialog's name and key, then posts an encrypt action to the file manager
 * URL. The positive button is disabled first so repeated taps can't send duplicate requests. Each
 * validation failure shows a message and re-enables it; after sending, the response and error
 * callbacks take over. The request body describes the source item, its parent, and the destination
 * folder, account and provider chosen in the modal. Unexpected errors are reported under the
 * showModal-encrypt tag.
 */
package app.filemanager.dialogs;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mivinex.onyx.R;
import com.mivinex.syndoclib.ui.filemanager.FileManagerActivity;

import app.util.AppUtils;
import app.filemanager.ui.RemoteFile;

import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

public final class EncryptClickListener implements View.OnClickListener {

    public final EncryptModal owner;
    public final Button button;
    public final AlertDialog dialog;

    @Override
    public final void onClick(View view) {
        button.setEnabled(false);
        TextView newNameView = owner.modalView.findViewById(R.id.newName);
        TextView encryptionKeyView = owner.modalView.findViewById(R.id.encryptKey);
        String newName = AppUtils.getText(newNameView);
        String encryptionKey = AppUtils.getText(encryptionKeyView);
        // Only an empty name is rejected here. Unlike the key, the name is not trimmed, so a name
        // made of spaces passes.
        if (newName.equals("")) {
            final TextView errorMessage = owner.modalView.findViewById(R.id.errorMessage);
            errorMessage.setText(R.string.error_invalid_filename);
            button.setEnabled(true);
            return;
        }

        // A key of only whitespace, e.g. "   ", trims to empty and is rejected.
        if (encryptionKey.trim().equals("")) {
            final TextView errorMessage = owner.modalView.findViewById(R.id.errorMessage);
            errorMessage.setText(R.string.encrypt_key_cannot_be_blank);
            button.setEnabled(true);
            return;
        }

        // Hides the keyboard from whichever field has focus, falling back to the key field.
        final TextView focusedField = newNameView.isFocused() ? newNameView : encryptionKeyView;
        owner.activity.hideKeyboard(focusedField);
        try {
            owner.showProgress();
            final JSONObject params = new JSONObject();
            try {
                // The parent id comes from the activity's current folder, while the destination
                // comes from the folder picked in the modal, so source and target may differ.
                final RemoteFile parentFolder = owner.activity.getCurrentFolder();
                params.put("action", "encrypt");
                params.put("fileId", owner.item.remoteId);
                params.put("item", owner.item.path);
                params.put("fileSize", owner.item.size);
                // Directories are recognised by the type string "dir"; any other type is sent as a
                // file.
                params.put("isDirectory", owner.item.type.equals("dir"));
                params.put("parentId", parentFolder.remoteId);
                params.put("newPath", owner.currentFolder.path);
                params.put("singleFileName", newName);
                params.put("encryptedFilename", newName);
                params.put("encryptionKey", encryptionKey);
                params.put("destinationFolderId", owner.currentFolder.remoteId);
                params.put("destinationProvider", owner.targetProvider);
                params.put("destinationAccount", owner.targetAccount);
                params.put("accountName", owner.item.account);
                params.put("provider", owner.item.provider);

            } catch (JSONException exception) {
                Log.v("Encrypt", exception.getMessage());
                ((TextView) owner.modalView.findViewById(R.id.errorMessage)).setText(owner.activity.getString(R.string.generic_error));
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
            }
            final String url = owner.activity.getString(R.string.filemanager_url);
            // Both callbacks get the dialog so they can re-enable or dismiss it.
            final Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url, params, new EncryptResponseCallback(owner, dialog), new EncryptErrorListener(owner, dialog));
            // Zero retries, so a failed request goes straight to the error listener instead of
            // being resent.
            request.setRetryPolicy(new DefaultRetryPolicy(0, 0, 1.0F));
            // Queued on the activity's shared request queue; the callbacks run once it completes.
            owner.activity.requestQueue.add(request);
        } catch (Throwable t) {
            final FileManagerActivity activity = owner.activity;
            final StringWriter writer = AppUtils.createErrorWriter(activity, R.string.app_crash_error, activity, Toast.LENGTH_LONG);
            AppUtils.appendStackTrace(writer, t);
            AppUtils.reportError("showModal-encrypt\t", writer, owner.activity);
        }
    }

    public EncryptClickListener(EncryptModal owner, Button b, AlertDialog dialog) {
        this.owner = owner;
        this.button = b;
        this.dialog = dialog;
    }
}
