/*
 * Shows an update notice on the dashboard when the server reports an app version newer than the
 * installed one. The version_update object supplies the latest version, a message template and a
 * url. The installed versionName comes from the package manager, and
 * VersionCheckCallback.compareVersions decides which is newer. If the server version is newer, the
 * url is formatted into the template and rendered as clickable HTML in dashboardMessage; otherwise
 * that view is hidden.
 */
package app.dashboard.callbacks;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.dashboard.handlers.VersionCheckCallback;

import com.android.volley.Response;

import com.mivinex.onyx.R;
import com.mivinex.onyx.ui.dashboard.DashboardActivityPro;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

public final class PopulateDashboardMessageResponseListener implements Response.Listener<JSONObject> {

    public final DashboardActivityPro activity;

    public PopulateDashboardMessageResponseListener(final DashboardActivityPro activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onResponse(final JSONObject response) {
        try {
            if (response.getBoolean("success")) {
                final JSONObject data = response.getJSONObject("data");

                final JSONObject message = data.getJSONObject("version_update");
                // Versions compare part by part as whole numbers, so "2.10" is newer than "2.9"
                // and "2.1.3" newer than "2.1". A part that does not parse throws
                // NumberFormatException, which reaches the Throwable catch and shows the crash
                // toast.
                final String latestVersion = message.getString("app_version");
                // Looks up this app's own package with no extra flags. NameNotFoundException is
                // caught together with JSON errors and reported without a toast.
                final PackageInfo info = activity.activity.getPackageManager()
                        .getPackageInfo(activity.getPackageName(), 0);
                final String currentVersion = info.versionName;

                final TextView view =
                        activity.activity.findViewById(R.id.dashboardMessage);
                // Only a strictly newer server version shows the message. An equal or older one
                // hides the view, which also removes a notice shown by an earlier reply.
                if (VersionCheckCallback.compareVersions(latestVersion, currentVersion) > 0) {
                    // The message is the format string and the url its argument, so a "%s" in the
                    // template receives the url. A specifier that cannot take a string throws and
                    // reaches the Throwable catch.
                    final String text = String.format(
                            message.getString("message"),
                            message.getString("url"));

                    view.setText(Html.fromHtml(text));
                    // Without LinkMovementMethod the rendered links would display but not respond
                    // to taps.
                    view.setMovementMethod(LinkMovementMethod.getInstance());
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                }
            } else {
                // A reply without an error key throws JSONException here and is reported.
                if (response.getString("error").equals("Session Expired")) {
                    activity.relogin();
                }
            }
        } catch (final JSONException | PackageManager.NameNotFoundException exception) {
            final StringWriter writer = new StringWriter();
            exception.printStackTrace(new PrintWriter(writer));
            activity.reportCrash("populateDashboardMessage", writer.toString());
        } catch (final Throwable ex) {
            Toast.makeText(
                    activity.activity,
                    activity.getString(R.string.app_crash_error),
                    Toast.LENGTH_LONG).show();

            final StringWriter writer = new StringWriter();
            ex.printStackTrace(new PrintWriter(writer));
            activity.reportCrash("populateDashboardMessage", writer.toString());
        } finally {
            activity.hideProgress();
        }
    }

}
