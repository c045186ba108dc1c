/*
 * Receives a string value. When it parses as true in any case, resultUrl is returned to the
 * calling activity with result code 9005 and the activity finishes. Any other value, null
 * included, leaves the activity open.
 */
package app.dashboard.handlers;

import android.content.Intent;
import android.net.Uri;

import com.mivinex.syndoclib.ui.dashboard.DashboardWebView;

public final class TeamAdminCheckCallback implements android.webkit.ValueCallback {
    public final DashboardWebView.DashboardWebViewClient owner;
    public final String resultUrl;

    public TeamAdminCheckCallback(DashboardWebView.DashboardWebViewClient owner, String resultUrl) {
        this.owner = owner;
        this.resultUrl = resultUrl;
    }

    @Override
    public void onReceiveValue(Object o) {
        // The raw ValueCallback type requires this cast; a non-String value throws
        // ClassCastException.
        String value = (String) o;
        if (Boolean.parseBoolean(value)) {
            Intent result = owner.activity.getIntent();
            result.setData(Uri.parse(resultUrl));
            owner.activity.setResult(9005, result);
            owner.activity.finish();
        }
    }
}
