/*
 * Turns a failed shard request into feedback on the shard modal: it hides progress, shows a
 * no-internet or generic message depending on network state, and re-enables the confirm button so
 * the user can try again.
 */
package app.filemanager.actions;

import android.content.DialogInterface;
import android.widget.TextView;

import com.mivinex.onyx.R;

public class ShardErrorListener implements com.android.volley.Response.ErrorListener {
    public final ShardModal modal;

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        this.modal.hideProgress();
        TextView errorMessage;
        int message;

        if (!this.modal.activity.isNetworkAvailable()) {
            errorMessage = this.modal.modalView.findViewById(R.id.errorMessage);
            message = R.string.no_internet_available;
        } else {
            errorMessage = this.modal.modalView.findViewById(R.id.errorMessage);
            message = R.string.generic_error;
        }
        errorMessage.setText(message);

        // re-enable confirm button
        this.modal.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);

        // Cancels requests in the activity's queue whose tag is this listener object.
        this.modal.activity.requestQueue.cancelAll(this);
    }

    public ShardErrorListener(ShardModal modal) {
        this.modal = modal;
    }
}
