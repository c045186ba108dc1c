/*
 * Volley error callback for a copy request. It hides the owner's progress indicator and writes a
 * message into the dialog's error field: a no-internet message when the activity reports no
 * network, otherwise a generic one. It then re-enables the positive button so the user can retry.
 */
package app.filemanager.dialogs;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mivinex.onyx.R;
import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Handles a failed copy request by showing an error message in the dialog.
 */
public class CopyErrorListener implements Response.ErrorListener {
    public final CopyModal owner;
    public final AlertDialog dialog;

    public CopyErrorListener(CopyModal owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        owner.hideProgress();
        boolean isNetAvailable = owner.activity.isNetworkAvailable();
        if (!isNetAvailable) {
            TextView errorMessage = owner.modalView.findViewById(R.id.errorMessage);
            errorMessage.setText(R.string.no_internet_available);
        } else {
            TextView errorMessage = owner.modalView.findViewById(R.id.errorMessage);
            errorMessage.setText(R.string.generic_error);
        }
        // Re-enabled here so the user can submit the copy again after the failure.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
        owner.activity.requestQueue.cancelAll(this);
    }
}
