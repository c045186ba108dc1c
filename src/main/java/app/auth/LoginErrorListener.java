/*
 * Handles a failed login request: it hides the fragment's progress, then writes the connection
 * error into the activity's loginTextView2 line.
 */
package app.auth;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivinex.onyx.R;

/**
 * The login request failed (no connection, server error): the page shows its error line.
 */
public final class LoginErrorListener implements Response.ErrorListener {

    public final LoginFragment fragment;

    public LoginErrorListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Progress is hidden first, so it closes even when the fragment is detached.
        fragment.hideProgress();
        Activity activity = fragment.getActivity();
        // A detached fragment has no activity; then only the progress is hidden.
        if (activity != null) {
            TextView errorView = activity.findViewById(R.id.loginTextView2);
            errorView.setText(R.string.server_connection_error);
            errorView.setVisibility(View.VISIBLE);
        }
    }
}
