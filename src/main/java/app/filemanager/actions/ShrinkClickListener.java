/*
 * Validates the shrink modal's name field, packs the chosen items into a JSON request with action
 * "shrink" and posts it on the activity's shared Volley queue. The confirm button is disabled on
 * entry and re-enabled on each early return here. Once the request is queued,
 * ShrinkResponseListener and ShrinkErrorListener handle the button, the progress view and the
 * error text. presenter.modalView must already hold the newName, mediaFormat and errorMessage
 * views, and presenter.currentFolder must be set.
 */
package app.filemanager.actions;

import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import app.filemanager.ui.RemoteFile;

import com.mivinex.onyx.R;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ShrinkClickListener implements View.OnClickListener {
    public final ShrinkModal presenter;
    public final Button button;
    public final androidx.appcompat.app.AlertDialog dialog;

    @Override
    public final void onClick(View view) {
        // Disabled first so repeated taps cannot queue more than one request while this one is
        // pending.
        this.button.setEnabled(false);
        EditText inputName = this.presenter.modalView.findViewById(R.id.newName);
        String newName = inputName.getText().toString();
        String newFormatName = ((Spinner) this.presenter.modalView.findViewById(R.id.mediaFormat)).getSelectedItem().toString();

        // check name not blank (single file), or non-unique (current folder)
        if ((!this.presenter.activity.selectionMode && newName.equals("")) ||
                (!this.presenter.defaultProvider.equals("gdrive") && this.presenter.activity.hasFileNamed(newName) && this.presenter.isCurrentFolder())) {
            // Reached for an empty name on a single item, or for a name already in the open folder
            // when the provider is not gdrive. Example: "b.mp4" with "b.mp4" present in that
            // folder lands here.
            TextView errorMessage = this.presenter.modalView.findViewById(R.id.errorMessage);
            errorMessage.setText(R.string.error_invalid_filename);
            // Re-enabled so the name can be corrected and submitted again.
            this.button.setEnabled(true);
            return;
        }

        // dismiss keyboard
        this.presenter.activity.hideKeyboard(inputName);

        // show progress
        this.presenter.showProgress();

        // build JSON request
        JSONObject jsonRequest = new JSONObject();

        try {
            List<RemoteFile> in = this.presenter.items;
            // Parallel arrays: entry i of each belongs to the same item, so all six must be
            // appended together and in order.
            JSONArray itemIds = new JSONArray();
            JSONArray items = new JSONArray();
            JSONArray itemSizes = new JSONArray();
            JSONArray isDirectory = new JSONArray();
            JSONArray accountNames = new JSONArray();
            JSONArray providers = new JSONArray();

            // Selection mode sends every entry of presenter.items; otherwise only the first entry
            // is used.
            if (this.presenter.activity.selectionMode) {
                Iterator<RemoteFile> it = in.iterator();

                while(it.hasNext()) {
                    RemoteFile item = it.next();
                    itemIds.put(item.remoteId);
                    items.put(item.path);
                    itemSizes.put(item.size);
                    // True only when type is exactly "dir".
                    isDirectory.put(item.type.equals("dir"));
                    accountNames.put(item.account);
                    providers.put(item.provider);
                }
            } else {
                // An empty items list throws IndexOutOfBoundsException here, outside the
                // JSONException handler below.
                RemoteFile item = in.get(0);
                itemIds.put(item.remoteId);
                items.put(item.path);
                itemSizes.put(item.size);
                isDirectory.put(item.type.equals("dir"));
                accountNames.put(item.account);
                providers.put(item.provider);
            }

            // A null first entry throws NullPointerException, which is not caught here either.
            Objects.requireNonNull(in.get(0));

            // add values to json object
            jsonRequest.put("action", "shrink");
            jsonRequest.put("format", newFormatName);
            jsonRequest.put("fileIds", itemIds);
            jsonRequest.put("items", items);
            jsonRequest.put("itemSizes", itemSizes);
            jsonRequest.put("isDirectory", isDirectory);
            // The destination comes from the modal's currentFolder, with the target provider and
            // account set alongside it.
            jsonRequest.put("newPath", this.presenter.currentFolder.path);
            jsonRequest.put("singleFilename", newName == null ? this.presenter.items.get(0).displayName : newName);
            jsonRequest.put("destinationFolderId", this.presenter.currentFolder.remoteId);
            jsonRequest.put("destinationProvider", this.presenter.targetProvider);
            jsonRequest.put("destinationAccount", this.presenter.targetAccount);
            jsonRequest.put("accounts", accountNames);
            jsonRequest.put("providers", providers);
        } catch (JSONException e) {
            // JSONException from put arises for a null key or a non-finite number; the error text,
            // confirm button and progress view are restored and no request is sent.
            Log.v("Shrink", e.getMessage());
            // show error
            TextView errorMessage = this.presenter.modalView.findViewById(R.id.errorMessage);
            errorMessage.setText(this.presenter.activity.getString(R.string.generic_error));
            this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
            this.presenter.hideProgress();
            return;
        }

        // get request URL
        String url = this.presenter.activity.getString(R.string.filemanager_url);

        // perform request
        com.android.volley.Request<JSONObject> request = new com.android.volley.toolbox.JsonObjectRequest(com.android.volley.Request.Method.POST, url, jsonRequest, new ShrinkResponseListener(this.presenter, this.dialog), new ShrinkErrorListener(this.presenter, this.dialog));
        // One retry with backoff 1.0, so the second attempt's timeout is double
        // ShrinkModal.timeout, e.g. 20000 ms becomes 40000 ms.
        request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(ShrinkModal.timeout, 1, 1.0f));
        // Volley calls the listeners on the main thread when the reply or error arrives.
        this.presenter.activity.requestQueue.add(request);
    }

    public ShrinkClickListener(ShrinkModal presenter, Button button, androidx.appcompat.app.AlertDialog dialog) {
        super();
        this.presenter = presenter;
        this.button = button;
        this.dialog = dialog;
    }
}
