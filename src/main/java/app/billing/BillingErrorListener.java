/*
 * Logs a failed purchase validation request under the billing log tag, which it reads from the
 * manager's activity. Nothing else is done with the error.
 */
package app.billing;

import android.util.Log;

import app.util.AppUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.mivinex.onyx.R;

public final class BillingErrorListener implements Response.ErrorListener {

    public final BillingManager manager;

    public BillingErrorListener(BillingManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // getMessage() can be null, and StringBuilder.append then adds the text null.
        Log.v(manager.activity.getString(R.string.log_tag_billing),
                AppUtils.newStringBuilder("Error occurred:").append(error.getMessage()).toString());
    }
}
