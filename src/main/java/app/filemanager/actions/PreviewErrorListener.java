package app.filemanager.actions;

import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivinex.onyx.R;

/**
 * Handles a failed preview download: hides the progress and shows an error in the preview modal.
 */
public final class PreviewErrorListener implements Response.ErrorListener {
    public final PreviewModal modal;

    public PreviewErrorListener(PreviewModal modal) {
        this.modal = modal;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        modal.hideProgress();
        ((TextView) modal.view.findViewById(R.id.errorMessage)).setText(
                modal.activity.isNetworkAvailable() ? R.string.generic_error : R.string.no_internet_available);
    }
}
