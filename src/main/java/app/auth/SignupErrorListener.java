/*
 * Handles a failed sign-up request: it hides the fragment's progress, then writes the connection
 * error into signupTextView2 of the activity given at construction.
 */
package app.auth;

import android.app.Activity;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivinex.onyx.R;

/**
 * The sign-up request failed (no connection, server error): the page shows its error line.
 */
public final class SignupErrorListener implements Response.ErrorListener {

    public final SignupFragment fragment;
    /**
     * Held from construction, so the lookup does not depend on the fragment still being attached.
     */
    public final Activity activity;

    public SignupErrorListener(SignupFragment fragment, Activity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        fragment.hideProgress();
        // The found view is stored in the static SignupFragment.signupTextView before writing, so
        // every user of that field sees this view.
        SignupFragment.signupTextView = activity.findViewById(R.id.signupTextView2);
        SignupFragment.signupTextView.setText(R.string.server_connection_error);
        SignupFragment.signupTextView.setVisibility(View.VISIBLE);
    }
}
