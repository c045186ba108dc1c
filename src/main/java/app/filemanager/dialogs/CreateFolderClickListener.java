/*
 * Checks the new-folder form and, when it passes, posts a createFolder request. It first copies
 * the destination (parent id, path, provider and account) into the CreateFolderModal. In
 * shared-account mode these come from the folder and target picked inside the modal, otherwise
 * from the activity's current folder. The confirm button is disabled during the checks and turned
 * back on when one fails. The modal is handed to both response listeners, so the fields written
 * here are state they share.
 */
package app.filemanager.dialogs;

import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.filemanager.ui.DropboxGroup;
import app.filemanager.ui.RemoteFile;

import com.mivinex.onyx.R;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

public final class CreateFolderClickListener implements View.OnClickListener {
    public final CreateFolderModal host;
    public final Button confirmButton;

    public CreateFolderClickListener(CreateFolderModal host, Button confirmButton) {
        this.host = host;
        this.confirmButton = confirmButton;
    }

    @Override
    public final void onClick(View v) {
        CreateFolderModal presenter = host;
        Button button = confirmButton;
        //noinspection ALL
        if(presenter.activity.isSharedAccount) {
            // Shared accounts use the folder and provider/account chosen inside the modal, not the
            // folder the activity is browsing.
            presenter.parentId = presenter.currentFolder.remoteId;
            presenter.currentPath = presenter.currentFolder.path;
            presenter.destinationProvider = presenter.targetProvider;
            presenter.destinationAccount = presenter.targetAccount;

        } else {
            RemoteFile folder = presenter.activity.getCurrentFolder();
            presenter.parentId = folder.remoteId;
            presenter.currentPath = folder.path;
            presenter.destinationProvider = folder.provider;
            presenter.destinationAccount = folder.account;
        }

        // The root path "/" is stored as empty, so the joined newPath has one slash: "/" plus the
        // name "Reports" gives "/Reports" rather than "//Reports".
        presenter.currentPath = presenter.currentPath.equals("/") ? "" : presenter.currentPath;
        // Disabled before the checks so a second tap cannot start another request; each failing
        // branch below turns it back on.
        button.setEnabled(false);
        EditText folderNameInput = presenter.modalView.findViewById(R.id.newFolderName);
        String folderName = folderNameInput.getText().toString();
        // A group is required only when the destination is a business root; elsewhere
        // groupSelected stays false, and the later group check skips itself because it repeats the
        // root test.
        boolean groupSelected = false;
        if(presenter.isBusinessRootPath(presenter.destinationProvider, presenter.currentPath)) {
            for(DropboxGroup group : presenter.groups) {
                if(group.selected) {
                    groupSelected = true;
                    break;
                }
            }
        }

        // Each failed check shows its error and re-enables the button; only valid input leaves the loop.
        while (true) {
            // Only the first failing check shows its message. The order is: empty name, then a
            // name already in the current folder (not checked for shared accounts or the gdrive
            // provider), then a missing shared destination, then no selected group.
            if (folderName.equals("")) {
                ((TextView) presenter.modalView.findViewById(R.id.errorMessage)).setText(R.string.error_invalid_filename);
            } else if (!presenter.activity.isSharedAccount && !presenter.activity.provider.equals("gdrive") && presenter.activity.hasFileNamed(folderName)) {
                ((TextView) presenter.modalView.findViewById(R.id.errorMessage)).setText(R.string.error_invalid_filename);
            } else if (presenter.activity.isSharedAccount && (presenter.destinationProvider.equals("") || presenter.destinationAccount.equals(""))) {
                ((TextView) presenter.modalView.findViewById(R.id.errorMessage)).setText(R.string.no_dest_selected);
            } else if (presenter.isBusinessRootPath(presenter.destinationProvider, presenter.currentPath) && !groupSelected) {
                ((TextView) presenter.modalView.findViewById(R.id.errorMessage)).setText(R.string.no_groups_selected);
            } else {
                break;
            }
            button.setEnabled(true);
            return;
        }
        // The keyboard is hidden and progress shown only after every check has passed.
        presenter.activity.hideKeyboard(folderNameInput);
        presenter.showProgress();

        JSONObject jParams = new JSONObject();
        try {
            jParams.put("action", "createFolder");
            jParams.put("parentId", presenter.parentId);
            // newPath is the normalised parent path, a slash and the name exactly as typed, with
            // no trimming.
            jParams.put("newPath", presenter.currentPath + "/" + folderName);
            jParams.put("accountName", presenter.destinationAccount);
            jParams.put("provider", presenter.destinationProvider);
        } catch (JSONException e) {
            Log.v("CreateFolder", e.getMessage());
            ((TextView) presenter.modalView.findViewById(R.id.errorMessage)).setText(presenter.activity.getString(R.string.generic_error));
            presenter.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
        }

        String url = presenter.activity.getString(R.string.filemanager_url);
        // Replies go to CreateFolderResponseListener and errors to CreateFolderErrorListener. The timeout is
        // the shared FileActionBase.timeoutMs.
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url, jParams,
                new CreateFolderResponseListener(presenter), new CreateFolderErrorListener(presenter));
        // Allows one retry; with a backoff multiplier of 1.0 Volley adds the current timeout to
        // itself, so a 10000 ms first attempt gets 20000 ms on the retry.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(FileActionBase.timeoutMs,
                1, 1.0f);
        request.setRetryPolicy(policy);
        // Queued asynchronously, so the confirm button is still disabled when this method returns.
        presenter.activity.requestQueue.add(request);
    }
}
