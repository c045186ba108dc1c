/*
 * Handles a failed change-permissions request: it shows a no-internet or generic message,
 * re-enables the positive button so the user can try again, and hides the modal's progress.
 */
package app.filemanager.dialogs;

import android.content.DialogInterface;
import android.widget.TextView;

import com.mivinex.onyx.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class ChangePermissionsErrorListener implements Response.ErrorListener {

    public final PermissionsModal modal;

    public ChangePermissionsErrorListener(PermissionsModal modal) {
        this.modal = modal;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (!modal.activity.isNetworkAvailable()) {
            ((TextView) modal.contentView.findViewById(R.id.errorMessage)).setText(R.string.no_internet_available);
        } else {
            ((TextView) modal.contentView.findViewById(R.id.errorMessage)).setText(R.string.generic_error);
        }

        modal.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
        // Cancels any queued requests whose Volley tag is this listener instance.
        modal.activity.requestQueue.cancelAll(this);
        modal.hideProgress();
    }

}
