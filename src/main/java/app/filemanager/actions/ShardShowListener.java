/*
 * Takes over the shard dialog's positive button once it is shown, then checks the entered name on
 * each click. A valid click builds a JSON POST that describes the file and the target drives and
 * adds it to the activity's request queue. The dialog must already be stored in modal.dialog when
 * onShow runs. This method leaves the button disabled and the progress showing after it queues the
 * request; only its own JSON failure path restores them.
 */
package app.filemanager.actions;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.filemanager.ui.FileItem;
import app.filemanager.ui.RemoteFile;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mivinex.onyx.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gives the shard dialog's positive button its action once shown, and sends the shard request
 * on a click. Replies go to ShardResponseListener and ShardErrorListener.
 */
public final class ShardShowListener implements DialogInterface.OnShowListener, View.OnClickListener {
    public final ShardModal modal;

    public ShardShowListener(ShardModal modal) {
        this.modal = modal;
    }

    @Override
    public void onShow(DialogInterface d) {
        // Replacing the button's own click listener after show stops the AlertDialog from
        // dismissing itself, so a rejected name keeps the dialog open.
        modal.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        EditText inputName = modal.modalView.findViewById(R.id.newName);
        String newName = inputName.getText().toString().trim();
        TextView errorMessage = modal.modalView.findViewById(R.id.errorMessage);
        // The name is trimmed first, so input made only of spaces counts as empty.
        if (newName.isEmpty()) {
            errorMessage.setText(R.string.error_invalid_filename);
            return;
        }
        // Clears an error left by an earlier rejected click.
        errorMessage.setText("");
        Button button = modal.dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // Disabled while the request is pending, so repeated taps do not send duplicate requests.
        button.setEnabled(false);
        modal.activity.hideKeyboard(inputName);
        modal.showProgress();

        RemoteFile file = modal.file;
        JSONObject json = new JSONObject();
        try {
            json.put("action", "shard");
            json.put("fileId", file.remoteId);
            json.put("parentId", file.parentFolderId);
            json.put("path", file.path);
            json.put("fileSize", file.size);
            json.put("singleFilename", newName);
            json.put("accountName", file.account);
            json.put("view", file.provider);
            // one piece goes to each registered drive listed in the dialog
            JSONArray accounts = new JSONArray(), providers = new JSONArray();
            for (FileItem drive : modal.drives) {
                // Drives with an empty name are skipped for both arrays together, so accounts[i]
                // and providers[i] always describe the same drive.
                if (!drive.name.equals("")) {
                    accounts.put(drive.name);
                    providers.put(drive.provider);
                }
            }
            json.put("accounts", accounts);
            json.put("providers", providers);
        } catch (JSONException e) {
            // Undoes the disabled button and the progress shown above, because no request will be
            // sent.
            errorMessage.setText(R.string.generic_error);
            button.setEnabled(true);
            modal.hideProgress();
            return;
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, modal.activity.getString(R.string.filemanager_url), json,
                new ShardResponseListener(modal), new ShardErrorListener(modal));
        // Allows one retry. Volley adds timeout × multiplier after a timeout, so with 1.0 the
        // retry waits twice as long as the first try.
        request.setRetryPolicy(new DefaultRetryPolicy(modal.timeout, 1, 1.0f));
        // The request runs asynchronously, and onClick returns at once.
        modal.activity.requestQueue.add(request);
    }
}
