/*
 * Handles a failed extract request. It hides progress and shows a no-internet or a generic
 * message, depending on isNetworkAvailable. It then re-enables the modal's positive button and
 * cancels requests tagged with this listener.
 */
package app.filemanager.dialogs;

import android.content.DialogInterface;
import android.widget.TextView;

import com.mivinex.onyx.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class ExtractErrorListener implements Response.ErrorListener {
    public final ExtractModal extractModal;

    public ExtractErrorListener(ExtractModal extractModal) {
        this.extractModal = extractModal;
    }

    @Override // com.android.volley.Response.ErrorListener
    public void onErrorResponse(VolleyError volleyError) {
        this.extractModal.hideProgress();
        if (!this.extractModal.activity.isNetworkAvailable()) {
            ((TextView) this.extractModal.modalView.findViewById(R.id.errorMessage)).setText(R.string.no_internet_available);
        } else {
            ((TextView) this.extractModal.modalView.findViewById(R.id.errorMessage)).setText(R.string.generic_error);
        }
        this.extractModal.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
        // Volley's cancelAll with an object cancels only queued requests whose tag equals this
        // listener instance.
        this.extractModal.activity.requestQueue.cancelAll(this);
    }
}
