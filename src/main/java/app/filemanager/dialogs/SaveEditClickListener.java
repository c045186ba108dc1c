/*
 * Handles a tap on Save in the edit dialog. It posts an "edit" request carrying the selected
 * file's ID, path, account and provider together with the full text of the content field. The
 * button is disabled until EditErrorListener enables it again, and the reply goes to
 * EditResponseListener. The request timeout comes from the value that EditModal loaded from
 * resources.
 */
package app.filemanager.dialogs;

import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mivinex.onyx.R;

import org.json.JSONException;
import org.json.JSONObject;

public final class SaveEditClickListener implements View.OnClickListener {
    public final EditModal modal;

    public final Button button;

    public SaveEditClickListener(final EditModal modal, final Button button) {
        this.modal = modal;
        this.button = button;
    }

    @Override
    public final void onClick(View v) {
        this.button.setEnabled(false);

        // The whole field is sent as typed, with no trimming, and an empty field is sent as an
        // empty string.
        final String content = modal.contentField.getText().toString();

        final String method = "edit";

        final JSONObject params = new JSONObject();

        try {
            params.put("action", method);
            params.put("fileId", this.modal.item.remoteId);
            params.put("item", this.modal.item.path);
            params.put("content", content);
            params.put("accountName", this.modal.item.account);
            // The provider is sent under the "view" key.
            params.put("view", this.modal.item.provider);
        } catch (final JSONException e) {
            Log.v("Edit", e.getMessage());

            ((TextView)this.modal.editView.findViewById(R.id.errorMessage)).setText(this.modal.activity.getString(R.string.generic_error));
            this.modal.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
        }

        String url = this.modal.activity.getString(R.string.filemanager_url);

        final Request<JSONObject> objectRequest = new JsonObjectRequest(Request.Method.POST, url, params, new EditResponseListener(this.modal), new EditErrorListener(this.modal));

        // Unlike copy and compress, this request allows one retry, using
        // EditModal.requestTimeoutMs, which is set when any EditModal is constructed.
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(EditModal.requestTimeoutMs, 1, 1.0f));

        this.modal.activity.requestQueue.add(objectRequest);

        // Close keyboard.
        this.modal.activity.hideKeyboard(this.modal.contentField);
    }
}
