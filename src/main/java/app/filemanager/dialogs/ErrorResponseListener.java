package app.filemanager.dialogs;

import android.content.DialogInterface;
import android.widget.TextView;

import com.mivinex.onyx.R;

/**
 * Handles a failed copy request by showing an error message in the dialog.
 */
public class ErrorResponseListener implements c.a.c.q.a_2 {
    public final CopyModal owner;
    public final b.b.c.g_2 dialog;

    public ErrorResponseListener(CopyModal owner, b.b.c.g_2 dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void a(c.a.c.u error) {
        final CopyModal owner = this.owner;
        final b.b.c.g_2 dialog = this.dialog;
        owner.hideProgress();
        boolean isNetAvailable = owner.activity.isNetworkAvailable();
        // The message is picked from current network state only; the error passed in is not
        // examined.
        if (!isNetAvailable) {
            TextView errorMessage = owner.modalView.findViewById(R.id.errorMessage);
            errorMessage.setText(R.string.no_internet_available);
        } else {
            TextView errorMessage = owner.modalView.findViewById(R.id.errorMessage);
            errorMessage.setText(R.string.generic_error);
        }
        // Re-enabled so the user can retry the copy from the same dialog.
        dialog.c(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
        owner.activity.requestQueue.b(this);
    }
}
