/*
 * Any failure of the login-role request makes the usage dashboard show its fallback layout; the
 * error itself is not read or reported.
 */
package app.usage.dashboard;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.mivinex.onyx.ui.usage.UsageDashboardActivity;

public final class LoginRoleErrorListener implements Response.ErrorListener {
    public final UsageDashboardActivity activity;

    public LoginRoleErrorListener(UsageDashboardActivity activity) {this.activity = activity;}

    @Override
    public final void onErrorResponse(VolleyError error) {
        this.activity.showFallbackLayout();
    }
}
