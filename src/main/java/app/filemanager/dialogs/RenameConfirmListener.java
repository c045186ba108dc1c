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

/**
 * Validates the new name and sends the rename request.
 */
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
        final RenameTask self = this.modal;
        final Button b = this.button;
        // Disabled first to block double submits. It is re-enabled only when validation fails.
        b.setEnabled(false);
        String newName = nameField.getText().toString().trim();
        // The name is rejected when it is empty after trimming. Outside "gdrive" it is also
        // rejected when the current listing already has a file with that name.
        if (newName.equals("") || (!self.activity.provider.equals("gdrive") && self.activity.hasFileNamed(newName))) {
            ((TextView) self.modalView.findViewById(R.id.errorMessage)).setText(R.string.error_invalid_filename);
            b.setEnabled(true);
        } else {
            self.activity.hideKeyboard(nameField);
            // Not every layout has a progress holder.
            if (self.modalView.findViewById(R.id.progressBarHolder) != null) {
                self.modalView.findViewById(R.id.progressBarHolder).setVisibility(View.VISIBLE);
            }

            JSONObject data = new JSONObject();
            try {

                data.put("action", "rename");

                // For a Dropbox Business item directly under root, its sharedId is sent, e.g.
                // "/Team". Deeper items such as "/Team/a" send remoteId. A null item throws here.
                data.put("fileId", Objects.requireNonNull(self.item).provider.equals("dropboxbusiness") && self.item.path.lastIndexOf("/") == 0 ? self.item.sharedId : self.item.remoteId);

                data.put("item", self.item.path);
                data.put("isDirectory", self.item.type.equals("dir"));
                // The item's folder "/Docs" with name "b.txt" gives "/Docs/b.txt".
                data.put("newItemPath", self.item.path.substring(0, self.item.path.lastIndexOf("/")) + "/" + newName);
                //--------put account--------
                data.put("accountName", self.item.account);
                data.put("view", self.item.provider);
            } catch (JSONException e) {
                ((TextView) self.modalView.findViewById(R.id.errorMessage)).setText(self.activity.getString(R.string.generic_error));
                self.dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);

            }
            // An AsyncTask runs only once: a retry after an error sends its request directly.
            if (self.getStatus() == AsyncTask.Status.PENDING)
                self.execute(data.toString());
            else self.doInBackground(new Object[] {data.toString()});
            // The task runs on the Timer's own thread after RenameTask.backgroundTimeout
            // milliseconds, not on the UI thread.
            new Timer().schedule(new RenameBackgroundTimerTask(self), RenameTask.backgroundTimeout);
        }
    }
}
