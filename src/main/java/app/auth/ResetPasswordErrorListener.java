/*
 * Handles a failed reset request: it hides the fragment's progress holder, then writes the
 * connection error into the activity's reset_password_textview2 line.
 */
package app.auth;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivinex.onyx.R;

/**
 * The reset request failed (no connection, server error): the page shows its error line.
 */
public final class ResetPasswordErrorListener implements Response.ErrorListener {

    public final ResetPasswordFragment fragment;

    public ResetPasswordErrorListener(ResetPasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // A null holder is checked for, and then hiding is skipped.
        if (fragment.progressHolder != null) {
            fragment.progressHolder.setVisibility(View.GONE);
        }
        Activity activity = fragment.getActivity();
        // With no activity there is no view to write to, so only the holder is touched.
        if (activity != null) {
            TextView errorView = activity.findViewById(R.id.reset_password_textview2);
            errorView.setText(R.string.server_connection_error);
            errorView.setVisibility(View.VISIBLE);
        }
    }
}
