/*
 * Handles a failed edit request. It shows a no-internet or generic error in the edit view and
 * enables Save again so the user can retry.
 */
package app.filemanager.dialogs;

import android.content.DialogInterface;
import android.widget.TextView;

import com.mivinex.onyx.R;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class EditErrorListener implements Response.ErrorListener {
    public final EditModal editModal;

    public EditErrorListener(EditModal editModal) {
        this.editModal = editModal;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Connectivity is checked when the error arrives, not read from the VolleyError, so the
        // message reflects the network's state at that moment.
        if (!this.editModal.activity.isNetworkAvailable()) {
            ((TextView)this.editModal.editView.findViewById(R.id.errorMessage)).setText(R.string.no_internet_available);
        } else {
            ((TextView)this.editModal.editView.findViewById(R.id.errorMessage)).setText(R.string.generic_error);
        }

        this.editModal.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);

        this.editModal.activity.requestQueue.cancelAll(this);
    }
}
