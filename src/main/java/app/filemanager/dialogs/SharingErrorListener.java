package app.filemanager.dialogs;

import android.content.DialogInterface;
import android.widget.TextView;

import com.mivinex.onyx.R;

/**
 * Handles failed EncryptModal requests: hides progress first, shows the offline or generic
 * message, and re-enables the given dialog's positive button.
 */
public class SharingErrorListener implements c.a.c.q.a_2 {
    public final EncryptModal modal;

    public final b.b.c.g_2 dialog;

    public SharingErrorListener(EncryptModal modal, final b.b.c.g_2 dialog) {
        this.modal = modal;
        this.dialog = dialog;
    }

    @Override
    public void a(c.a.c.u error) {
        this.modal.hideProgress();

        if (!this.modal.activity.isNetworkAvailable()) {
            ((TextView) this.modal.modalView.findViewById(R.id.errorMessage)).setText(R.string.no_internet_available);
        } else {
            ((TextView) this.modal.modalView.findViewById(R.id.errorMessage)).setText(R.string.generic_error);
        }

        this.dialog.c(DialogInterface.BUTTON_POSITIVE).setEnabled(true);

        this.modal.activity.requestQueue.b(this);
    }
}
