/*
 * Validates the new name and key typed into the decrypt dialog, then posts a decrypt request whose
 * reply goes to DecryptResponseListener or DecryptErrorListener. The submit button is disabled at
 * the start, and this method gives it back only on a validation error or a JSON error; on the
 * request path the response side re-enables it. The request body combines the source file from
 * owner.currentFile with the destination folder, account and provider chosen in the owner dialog.
 */
package app.filemanager.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.mivinex.onyx.R;
import com.mivinex.syndoclib.ui.filemanager.FileManagerActivity;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import app.filemanager.ui.RemoteFile;

import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Click handler for the decrypt dialog's submit button. Validates the
 * input and sends the decrypt request.
 */
public final class DecryptClickListener  implements View.OnClickListener {
    public final DecryptDialog owner;
    public final Button submitButton;
    public final AlertDialog dialog;

    public DecryptClickListener(DecryptDialog owner, Button b, AlertDialog dialog) {
        this.owner = owner;
        this.submitButton = b;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // Disabled first so repeated taps cannot queue duplicate decrypt requests while this one
        // is being prepared or sent.
        submitButton.setEnabled(false);
        TextView errorMessage;
        TextView nameField = owner.modalView.findViewById(R.id.newName);
        TextView keyField = owner.modalView.findViewById(R.id.decryptKey);
        String fileName  = app.util.AppUtils.getText(nameField);
        String key = app.util.AppUtils.getText(keyField);
        // An empty name stops here; the key is checked after trimming, so a key made only of
        // spaces is rejected too.
        if (fileName.equals("")) {
            errorMessage = owner.modalView.findViewById(R.id.errorMessage);
            errorMessage.setText(R.string.error_invalid_filename);
            submitButton.setEnabled(true);
        } else if (key.trim().equals("")) {
            errorMessage = owner.modalView.findViewById(R.id.errorMessage);
            errorMessage.setText(R.string.decrypt_key_cannot_be_blank);
            submitButton.setEnabled(true);
        } else {
            // Hides the keyboard from the name field when it has focus, otherwise from the key
            // field.
            TextView focusedField = (!nameField.isFocused()) ? keyField : nameField;
            owner.activity.hideKeyboard(focusedField);
            owner.showProgress();
            JSONObject json = new JSONObject();
            try {
                try {
                    RemoteFile current = owner.activity.getCurrentFolder();
                    json.put("action", "decrypt");

                    // check for & remove our file extension from decrypt operation
                    Activity activity = owner.activity;
                    SharedPreferences prefs = activity.getSharedPreferences(activity.getString(R.string.user_pref_name), Context.MODE_PRIVATE);

                    // read extension from preferences and set it to check
                    String extension = prefs.getString("encrypt_extension", "");

                    // Cuts the name at the last occurrence of the extension; with extension .enc,
                    // report.pdf.enc becomes report.pdf, and a name without it is left unchanged.
                    int lastIndex = fileName.lastIndexOf(extension);
                    if (lastIndex >= 0) {
                        fileName = fileName.substring(0, lastIndex);
                    }
                    json.put("fileId", owner.currentFile.remoteId);
                    json.put("item", owner.currentFile.path);
                    json.put("fileSize", owner.currentFile.size);
                    // A directory is marked by the type "dir".
                    json.put("isDirectory", owner.currentFile.type.equals("dir"));
                    json.put("parentId", current.remoteId);
                    json.put("newPath", owner.currentFolder.path);
                    // The stripped name is sent both as singleFileName and as decryptedFilename.
                    json.put("singleFileName", fileName);
                    json.put("decryptedFilename", fileName);
                    json.put("encryptionKey", key);
                    json.put("destinationFolderId", owner.currentFolder.remoteId);
                    // The provider comes from targetProvider and the account from targetAccount,
                    // matching how FileListDialog fills them.
                    json.put("destinationProvider", owner.targetProvider);
                    json.put("destinationAccount", owner.targetAccount);
                    json.put("accountName", owner.currentFile.account);
                    json.put("provider", owner.currentFile.provider);
                } catch (JSONException e) {
                    Log.v("Decrypt", e.getMessage());
                    errorMessage = owner.modalView.findViewById(R.id.errorMessage);
                    errorMessage.setText(owner.activity.getString(R.string.generic_error));
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                }

                // The request is posted as JSON to the same file manager URL that the folder
                // listing uses.
                String url = owner.activity.getString(R.string.filemanager_url);
                Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url, json, new DecryptResponseListener(owner, dialog), new DecryptErrorListener(owner, dialog));
                // Zero retries, so Volley does not resend the decrypt request after a timeout or
                // error.
                request.setRetryPolicy(new DefaultRetryPolicy(0, 0, 1.0F));
                owner.activity.requestQueue.add(request);
            } catch (Throwable e) {
                FileManagerActivity activity = owner.activity;
                StringWriter errors = app.util.AppUtils.createErrorWriter(activity, R.string.app_crash_error, activity, Toast.LENGTH_LONG);
                app.util.AppUtils.appendStackTrace(errors, e);
                app.util.AppUtils.reportError("showModal-decrypt\t", errors, owner.activity);
            }
        }
    }
}
