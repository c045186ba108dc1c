/*
 * Handles the confirm press in a RenameTask's dialog. It disables the button, validates the
 * trimmed new name, builds the rename request JSON from the task's item and hands it to the task.
 * It then schedules a RenameBackgroundTimerTask to run after RenameTask.backgroundTimeout. An
 * invalid name re-enables the button and shows an error, without sending anything.
 */
package app.filemanager.dialogs;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mivinex.onyx.R;

import java.util.Objects;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public final class RenameConfirmListener implements View.OnClickListener {
    public final RenameTask modal;
    public final Button button;
    public final EditText nameField;

    public RenameConfirmListener(RenameTask modal, Button button, EditText nameField) {
        this.modal = modal;
        this.button = button;
        this.nameField = nameField;
    }

    @Override
    public final void onClick(View view) {
        // Disabled first so repeated taps cannot send duplicate requests while this one is
        // handled.
        button.setEnabled(false);
        String newName = nameField.getText().toString().trim();
        // Input is trimmed first, so "  a.txt " is checked as "a.txt". An empty name always fails,
        // and a name hasFileNamed reports also fails except on gdrive.
        if (newName.equals("") || (!modal.activity.provider.equals("gdrive") && modal.activity.hasFileNamed(newName))) {
            ((TextView) modal.modalView.findViewById(R.id.errorMessage)).setText(R.string.error_invalid_filename);
            button.setEnabled(true);
        } else {
            modal.activity.hideKeyboard(nameField);
            // The progress holder is shown only if this layout contains one.
            if (modal.modalView.findViewById(R.id.progressBarHolder) != null) {
                modal.modalView.findViewById(R.id.progressBarHolder).setVisibility(View.VISIBLE);
            }

            JSONObject data = new JSONObject();
            try {

                data.put("action", "rename");

                // For a Dropbox Business item directly under root, its sharedId is sent, e.g.
                // "/Team". Deeper items such as "/Team/a" send remoteId. A null item throws here.
                data.put("fileId", Objects.requireNonNull(modal.item).provider.equals("dropboxbusiness") && modal.item.path.lastIndexOf("/") == 0 ? modal.item.sharedId : modal.item.remoteId);

                data.put("item", modal.item.path);
                // isDirectory is true only for the exact type "dir".
                data.put("isDirectory", modal.item.type.equals("dir"));
                // The item's folder "/Docs" with name "b.txt" gives "/Docs/b.txt".
                data.put("newItemPath", modal.item.path.substring(0, modal.item.path.lastIndexOf("/")) + "/" + newName);
                //--------put account--------
                data.put("accountName", modal.item.account);
                data.put("view", modal.item.provider);
            } catch (JSONException e) {
                ((TextView) modal.modalView.findViewById(R.id.errorMessage)).setText(modal.activity.getString(R.string.generic_error));
                modal.dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);

            }
            // An AsyncTask runs only once: a retry after an error sends its request directly.
            if (modal.getStatus() == AsyncTask.Status.PENDING)
                modal.execute(data.toString());
            else modal.doInBackground(new Object[] {data.toString()});
            // Each valid press creates a new Timer whose thread runs RenameBackgroundTimerTask
            // once, after backgroundTimeout milliseconds, whether or not the rename has finished.
            new Timer().schedule(new RenameBackgroundTimerTask(modal), RenameTask.backgroundTimeout);
        }
    }
}
