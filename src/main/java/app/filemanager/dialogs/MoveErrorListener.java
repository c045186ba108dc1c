/*
 * Handles a failed move request. It hides progress, then shows a no-internet message when the
 * activity reports no network, or a generic error otherwise. It re-enables the move button for a
 * retry and cancels requests tagged with this listener.
 */
package app.filemanager.dialogs;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivinex.onyx.R;

public class MoveErrorListener implements Response.ErrorListener {

    public final MoveDialog owner;
    public final AlertDialog dialog;

    @Override
    public void onErrorResponse(final VolleyError volleyError) {
        owner.hideProgress();
        // Network state is checked at failure time, so a dropped connection gets its own message.
        if (owner.activity.isNetworkAvailable()) {
            ((TextView) owner.modalView.findViewById(R.id.errorMessage)).setText(R.string.generic_error);
        } else {
            ((TextView) owner.modalView.findViewById(R.id.errorMessage)).setText(R.string.no_internet_available);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
        owner.activity.requestQueue.cancelAll(this);
    }

    public MoveErrorListener(MoveDialog owner, final AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }
}
