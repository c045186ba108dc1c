/*
 * Takes a failed encrypt request from Volley and puts the modal back into an editable state, with
 * the reason shown in its errorMessage view.
 */
package app.filemanager.dialogs;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivinex.onyx.R;

/**
 * Handles failed EncryptModal requests: hides progress first, shows the offline or generic
 * message, and re-enables the given dialog's positive button.
 */
public class EncryptErrorListener implements Response.ErrorListener {
    public final EncryptModal modal;

    public final AlertDialog dialog;

    public EncryptErrorListener(EncryptModal modal, final AlertDialog dialog) {
        this.modal = modal;
        this.dialog = dialog;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        this.modal.hideProgress();

        // Connectivity is checked when the error arrives, so the message reflects the network
        // state at that moment.
        if (!this.modal.activity.isNetworkAvailable()) {
            ((TextView) this.modal.modalView.findViewById(R.id.errorMessage)).setText(R.string.no_internet_available);
        } else {
            ((TextView) this.modal.modalView.findViewById(R.id.errorMessage)).setText(R.string.generic_error);
        }

        // Uses the AlertDialog passed to the constructor, not one looked up on the modal.
        this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);

        // Cancels queued requests whose tag is this listener object and leaves other requests
        // alone.
        this.modal.activity.requestQueue.cancelAll(this);
    }
}
