/*
 * Handles a failed sharing-link request in the permissions dialog. It shows the generic error and
 * empties the link field so no stale link stays visible. It then cancels requests tagged with this
 * listener and hides progress.
 */
package app.filemanager.dialogs;

import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivinex.onyx.R;

public class SharingLinkErrorListener implements Response.ErrorListener {

    public final PermissionsModal owner;
    public final EditText sharingLinkField;

    @Override
    public void onErrorResponse(final VolleyError volleyError) {
        ((TextView) owner.contentView.findViewById(R.id.errorMessage)).setText(R.string.generic_error);
        sharingLinkField.setText("");
        owner.activity.requestQueue.cancelAll(this);
        owner.hideProgress();
    }

    public SharingLinkErrorListener(PermissionsModal permissionsModal, EditText sharingLinkField) {
        this.owner = permissionsModal;
        this.sharingLinkField = sharingLinkField;
    }
}
