/*
 * Handles a failed add-permissions request for the permissions dialog. It shows the generic error
 * and re-enables the positive button so the user can retry. It then cancels queued requests tagged
 * with this listener and hides the progress indicator.
 */
package app.filemanager.dialogs;

import android.content.DialogInterface;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivinex.onyx.R;

public class AddPermissionsErrorListener implements Response.ErrorListener {

    public final PermissionsModal owner;

    @Override
    public void onErrorResponse(final VolleyError volleyError) {
        ((TextView) owner.contentView.findViewById(R.id.errorMessage)).setText(R.string.generic_error);
        owner.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
        owner.activity.requestQueue.cancelAll(this);
        owner.hideProgress();
    }

    public AddPermissionsErrorListener(PermissionsModal owner) {
        this.owner = owner;
    }
}
