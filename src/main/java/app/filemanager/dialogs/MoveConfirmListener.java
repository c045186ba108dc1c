/*
 * Handles the move dialog's confirm press. It rejects a destination equal to the source; otherwise
 * it shows progress, packs the items into a JSON body of parallel arrays and posts it to the
 * file-manager URL. MoveResponseListener and MoveErrorListener receive the outcome. The button is
 * disabled at the start of each press so repeated taps do not send duplicate requests. Here it is
 * re-enabled only when the destination is rejected or the body fails to build.
 */
package app.filemanager.dialogs;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mivinex.onyx.R;

import app.filemanager.ui.RemoteFile;
import app.util.AppUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MoveConfirmListener implements View.OnClickListener {
    public final MoveDialog moveDialog;
    public final Button confirmButton;
    public final AlertDialog dialog;

    public MoveConfirmListener(MoveDialog moveDialog, Button button, AlertDialog ad) {
        this.moveDialog = moveDialog;
        confirmButton = button;
        dialog = ad;
    }

    @Override
    public final void onClick(View view) {
        Button button = confirmButton;
        AlertDialog ad = dialog;
        Objects.requireNonNull(moveDialog);
        button.setEnabled(false);
        // isSameDestination is checked before any request is built, so a rejected move sends
        // nothing and only shows the error.
        if (moveDialog.isSameDestination()) {
            ((TextView) moveDialog.modalView.findViewById(R.id.errorMessage)).setText(R.string.error_cannot_move_same_path);
            button.setEnabled(true);
            return;
        }
        moveDialog.showProgress();
        JSONObject jsonBody = new JSONObject();
        try {
            // The six arrays are parallel: index i in each holds one field of the same item, so
            // they must be appended together and in the same order.
            JSONArray fileIds = new JSONArray();
            JSONArray paths = new JSONArray();
            JSONArray sizes = new JSONArray();
            JSONArray folderFlags = new JSONArray();
            JSONArray accounts = new JSONArray();
            JSONArray providers = new JSONArray();
            // In selection mode every item in items is sent; otherwise only the first item is
            // sent, even if items holds more.
            if (moveDialog.activity.selectionMode) {
                for (RemoteFile item : moveDialog.items) {
                    fileIds.put(item.remoteId);
                    paths.put(item.path);
                    // itemSizes is filled from size, accounts from account, and providers from
                    // provider.
                    sizes.put(item.size);
                    // item.type must be non-null. A null throws NullPointerException, which
                    // the JSONException branch does not catch.
                    folderFlags.put(item.type.equals("dir"));
                    accounts.put(item.account);
                    providers.put(item.provider);
                }
            } else {
                RemoteFile item = moveDialog.items.get(0);
                fileIds.put(item.remoteId);
                paths.put(item.path);
                sizes.put(item.size);
                // isDirectory entries are booleans that are true only when type is exactly dir.
                folderFlags.put(item.type.equals("dir"));
                accounts.put(item.account);
                providers.put(item.provider);
            }
            // parentId is empty for shared accounts, otherwise it is the first item's
            // parentFolderId. items must never be empty, or get(0) throws.
            String parentId = moveDialog.activity.isSharedAccount ? "" : moveDialog.items.get(0).parentFolderId;
            jsonBody.put("action", "move");
            // For shared accounts parentFolderId is not read, so this is the only null check on
            // the first item in that case.
            Objects.requireNonNull(moveDialog.items.get(0));
            jsonBody.put("fileIds", fileIds);
            jsonBody.put("items", paths);
            jsonBody.put("itemSizes", sizes);
            jsonBody.put("isDirectory", folderFlags);
            jsonBody.put("parentId", parentId);
            // The destination comes from currentFolder at the time of the press, not from when the
            // dialog opened.
            jsonBody.put("newPath", moveDialog.currentFolder.path);
            jsonBody.put("destinationFolderId", moveDialog.currentFolder.remoteId);
            jsonBody.put("destinationProvider", moveDialog.targetProvider);
            jsonBody.put("destinationAccount", moveDialog.targetAccount);
            jsonBody.put("accounts", accounts);
            jsonBody.put("providers", providers);
        } catch (JSONException jex) {
            StringWriter errors = new StringWriter();
            jex.printStackTrace(new PrintWriter(errors));
            AppUtils.reportError("move\t", errors, moveDialog.activity);
            AppUtils.showErrorWithButton(moveDialog.activity, R.string.generic_error, (TextView) moveDialog.modalView.findViewById(R.id.errorMessage), ad, AlertDialog.BUTTON_POSITIVE).setEnabled(true);
        }
        String url = moveDialog.activity.getString(R.string.filemanager_url);
        // MoveResponseListener and MoveErrorListener get the dialog so they can report inside
        // it.
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url, jsonBody, new MoveResponseListener(moveDialog, ad), new MoveErrorListener(moveDialog, ad));
        // Zero retries means a single attempt, so a failed move is not sent again automatically.
        DefaultRetryPolicy defaultRetryPolicy = new DefaultRetryPolicy(0, 0, 1.0F);
        request.setRetryPolicy(defaultRetryPolicy);
        moveDialog.activity.requestQueue.add(request);
    }
}
