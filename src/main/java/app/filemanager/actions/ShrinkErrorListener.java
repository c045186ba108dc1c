/*
 * Handles a failed shrink request: hides the presenter's progress, shows a no-internet or generic
 * message in its errorMessage view, and re-enables the dialog's confirm button. The presenter is
 * typed as FileActionBase and the dialog is passed in separately, so the listener needs only
 * modalView and activity from the base class.
 */
package app.filemanager.actions;

import android.content.DialogInterface;
import android.widget.TextView;

import app.filemanager.dialogs.FileActionBase;

import com.mivinex.onyx.R;

public class ShrinkErrorListener implements com.android.volley.Response.ErrorListener {
    public final FileActionBase presenter;
    public final androidx.appcompat.app.AlertDialog dialog;

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        this.presenter.hideProgress();
        TextView errorMessage;
        int message;

        if (!this.presenter.activity.isNetworkAvailable()) {
            errorMessage = this.presenter.modalView.findViewById(R.id.errorMessage);
            message = R.string.no_internet_available;
        } else {
            errorMessage = this.presenter.modalView.findViewById(R.id.errorMessage);
            message = R.string.generic_error;
        }
        errorMessage.setText(message);

        // re-enable confirm button
        this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);

        // Cancels requests in the activity's queue whose tag is this listener object.
        this.presenter.activity.requestQueue.cancelAll(this);
    }

    public ShrinkErrorListener(FileActionBase presenter, androidx.appcompat.app.AlertDialog dialog) {
        this.presenter = presenter;
        this.dialog = dialog;
    }
}
