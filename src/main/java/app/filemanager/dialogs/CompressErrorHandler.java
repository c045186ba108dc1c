/*
 * Volley error callback for a compress request. It hides the dialog's progress indicator, shows an
 * offline or a generic message in the error field, and re-enables the positive button so the user
 * can try again. It reads modalView and dialog from the CompressModal, so it must only fire after
 * showCompressModal has created them.
 */
package app.filemanager.dialogs;

import android.content.DialogInterface;
import android.widget.TextView;

import com.mivinex.onyx.R;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class CompressErrorHandler implements Response.ErrorListener {
    public final CompressModal compressDialog;


    public CompressErrorHandler(CompressModal compressDialog) {
        this.compressDialog = compressDialog;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        compressDialog.hideProgress();

        if(!compressDialog.activity.isNetworkAvailable()) {
            ((TextView)compressDialog.modalView.findViewById(R.id.errorMessage)).setText(R.string.no_internet_available);
        } else {
            ((TextView)compressDialog.modalView.findViewById(R.id.errorMessage)).setText(R.string.generic_error);
        }
        compressDialog.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
        // Cancels any queued requests tagged with this handler instance.
        compressDialog.activity.requestQueue.cancelAll(this);
    }

}
