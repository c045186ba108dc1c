package app.billing;

import android.util.Log;

import app.util.AppUtils;

import c.a.c.q;
import c.a.c.u;

import com.mivinex.onyx.R;

/**
 * Request errors are only logged. The user is not told and no retry is made here.
 */
public final class BillingErrorListener implements q.a_2 {

    public final BillingManager manager;

    public BillingErrorListener(BillingManager manager) {
        this.manager = manager;
    }

    @Override
    public final void a(u error) {
        Log.v(manager.activity.getString(R.string.log_tag_billing),
                AppUtils.newStringBuilder("Error occurred:").append(error.getMessage()).toString());
    }
}
