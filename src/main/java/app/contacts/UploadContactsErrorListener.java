/*
 * Ends a failed upload by logging the error message and hiding the progress overlay.
 */
package app.contacts;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class UploadContactsErrorListener implements Response.ErrorListener {
    public final ContactsUploadState state;

    public UploadContactsErrorListener(ContactsUploadState state) {
        super();
        this.state = state;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // A null message is logged as an empty string.
        Log.v("Upload Contacts", error.getMessage() != null ? error.getMessage() : "");
        state.activity.hideProgress();
    }
}
