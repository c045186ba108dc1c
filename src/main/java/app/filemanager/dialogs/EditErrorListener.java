package app.filemanager.dialogs;

import android.content.DialogInterface;
import android.widget.TextView;

import com.mivinex.onyx.R;

/**
 * When an edit request fails, this shows either the offline or the generic message and re-enables
 * the dialog's positive button.
 */
public class EditErrorListener implements c.a.c.q.a_2 {
    public final EditModal editModal;

    public EditErrorListener(EditModal editModal) {
        this.editModal = editModal;
    }

    @Override
    public void a(c.a.c.u error) {
        if (!this.editModal.activity.isNetworkAvailable()) {
            ((TextView)this.editModal.editView.findViewById(R.id.errorMessage)).setText(R.string.no_internet_available);
        } else {
            ((TextView)this.editModal.editView.findViewById(R.id.errorMessage)).setText(R.string.generic_error);
        }

        this.editModal.dialog.c(DialogInterface.BUTTON_POSITIVE).setEnabled(true);

        this.editModal.activity.requestQueue.b(this);
    }
}
