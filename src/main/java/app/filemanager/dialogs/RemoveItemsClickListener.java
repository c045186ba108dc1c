/*
 * Sends the remove request for the items chosen in the remove dialog. On click it disables the
 * button and shows progress if the layout has it. It then builds one JSON body of parallel arrays
 * describing the items and hands it to the RemoveFilesTask. Finally it schedules a timer task for
 * that same task after RemoveFilesTask.backgroundTimeoutMs.
 */
package app.filemanager.dialogs;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivinex.onyx.R;

import app.filemanager.ui.RemoteFile;

import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RemoveItemsClickListener implements View.OnClickListener {
    public final RemoveFilesTask task;
    public final Button button;

    public RemoveItemsClickListener(RemoveFilesTask task, Button button) {
        this.task = task;
        this.button = button;
    }

    @Override
    public final void onClick(View v) {
        button.setEnabled(false);
        // The progress overlay may be missing from this layout, so it is looked up and
        // null-checked before being shown.
        if(task.modalView.findViewById(R.id.progressBarHolder) != null) {
            task.modalView.findViewById(R.id.progressBarHolder).setVisibility(View.VISIBLE);
        }

        JSONObject json = new JSONObject();
        try {

            JSONArray fileIds = new JSONArray();
            JSONArray items = new JSONArray();
            JSONArray isDirectory = new JSONArray();
            JSONArray accountNames = new JSONArray();
            JSONArray providers = new JSONArray();

            // In selection mode every selected item is sent; otherwise only the first, so
            // selectedItems must not be empty here or get(0) throws.
            if (task.activity.selectionMode) {
                for (RemoteFile item : task.selectedItems) {
                    String fileId = item.remoteId;
                    // Dropbox business root items are identified by sharedId instead of remoteId.
                    if (task.isDropboxBusinessRoot(item)) {
                        fileId = item.sharedId;
                    }
                    // The five arrays are filled in step, so index i in each describes the same
                    // item; for example, two items give fileIds, items, isDirectory, accounts and
                    // providers of length 2.
                    fileIds.put(fileId);
                    items.put(item.path);
                    isDirectory.put(item.type.equals("dir"));
                    accountNames.put(item.account);
                    providers.put(item.provider);
                }

            } else {
                RemoteFile item = task.selectedItems.get(0);
                String fileId = item.remoteId;
                if (task.isDropboxBusinessRoot(item)) {
                    fileId = item.sharedId;
                }
                fileIds.put(fileId);
                items.put(item.path);
                isDirectory.put(item.type.equals("dir"));
                accountNames.put(item.account);
                providers.put(item.provider);

            }
            json.put("action", "remove");
            task.selectedItems.get(0);
            json.put("fileIds", fileIds);
            json.put("items", items);
            json.put("isDirectory", isDirectory);
            json.put("accounts", accountNames);
            json.put("providers", providers);

        } catch (JSONException e) {
            ((TextView) task.modalView.findViewById(R.id.errorMessage)).setText(task.activity.getString(R.string.generic_error));
            task.removeDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                    .setEnabled(true);
        }
        // An AsyncTask runs only once: a retry after an error sends its request directly.
        if (task.getStatus() == AsyncTask.Status.PENDING)
            task.execute(json.toString());
        else task.doInBackground(new Object[] {json.toString()});
        //Posts a follow-up to the task's handler after the timeout
        new Timer().schedule(new RemoveBackgroundTimerTask(task), RemoveFilesTask.backgroundTimeoutMs);
    }
}
