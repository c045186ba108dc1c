/*
 * Volley success callback for the dashboard message. On a successful reply it compares the
 * server's app_version with the installed versionName. A newer server version shows the update
 * message. Otherwise an upgrade offer shows when the reply has one and the installed package is
 * not the one excluded by name, and in the remaining cases the message is hidden. A "Session
 * Expired" error triggers relogin.
 */
package app.dashboard.handlers;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.mivinex.onyx.R;
import com.mivinex.syndoclib.ui.dashboard.DashboardActivity;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public final class VersionCheckCallback implements Response.Listener<JSONObject> {
    public final DashboardActivity dashboardActivity;

    @Override
    public final void onResponse(JSONObject response) {
        Objects.requireNonNull(dashboardActivity);
        try {
            // A missing or non-boolean success field throws JSONException, which the first catch
            // only logs.
            if (response.getBoolean("success")) {
                JSONObject data = response.getJSONObject("data");
                JSONObject versionUpdate = data.getJSONObject("version_update");
                // optJSONObject returns null when upgrade_to_pro is absent or not an object, and
                // that null selects the hide branch below.
                JSONObject upgradeToPro = data.optJSONObject("upgrade_to_pro");
                // Versions compare part by part as whole numbers, so "2.10" is newer than "2.9" and
                // "2.0.1" newer than "2.0". A part that does not parse throws
                // NumberFormatException, which the Throwable branch reports.
                String latestVersion = versionUpdate.getString("app_version");
                PackageInfo packageInfo = dashboardActivity.activity.getPackageManager().getPackageInfo(dashboardActivity.getPackageName(), 0);
                String installedVersion = packageInfo.versionName;
                TextView messageView = dashboardActivity.activity.findViewById(R.id.dashboardMessage);
                if (compareVersions(latestVersion, installedVersion) > 0) {
                    // The server's message serves as a format pattern with the url as its
                    // argument, and Html.fromHtml renders the resulting markup.
                    messageView.setText(Html.fromHtml(String.format(versionUpdate.getString("message"),
                            versionUpdate.getString("url"))));
                } else if (upgradeToPro == null || packageInfo.packageName.equalsIgnoreCase("com.mivinex.opal")) {
                    // The early return skips link setup, but finally still hides progress.
                    messageView.setVisibility(View.GONE);
                    return;
                } else {
                    messageView.setText(Html.fromHtml(String.format(upgradeToPro.getString("message"),
                            upgradeToPro.getString("url"))));
                }
                // LinkMovementMethod makes the links in the rendered text respond to taps.
                messageView.setMovementMethod(LinkMovementMethod.getInstance());
                messageView.setVisibility(View.VISIBLE);
            } else if (response.getString("error").equals("Session Expired")) {
                dashboardActivity.relogin();
            }
        } catch (JSONException | PackageManager.NameNotFoundException e) {
            Log.v("DashboardActivity", e.getMessage());
        } catch (Throwable e) {
            Toast.makeText(dashboardActivity.activity, dashboardActivity.getString(R.string.app_crash_error), Toast.LENGTH_LONG).show();
            StringWriter stringWriter = new StringWriter();
            e.printStackTrace(new PrintWriter(stringWriter));
            dashboardActivity.reportCrash("populateDashboardMessage", stringWriter.toString());
        } finally {
            dashboardActivity.hideProgress();
        }
    }

    public VersionCheckCallback(DashboardActivity dashboardActivity) {
        this.dashboardActivity = dashboardActivity;
    }

    /** Compares dotted versions part by part as whole numbers; a missing part counts as 0. */
    public static int compareVersions(String first, String second) {
        String[] a = first.split("\\.");
        String[] b = second.split("\\.");
        int order = 0;
        // The loop stops at the first unequal part. "1.2" against "1.10.0" compares 1 with 1, then
        // 2 with 10, and returns -1 without reading the third part; "3.0" against "3" gives 0.
        for (int i = 0; order == 0 && i < Math.max(a.length, b.length); i++) {
            order = Integer.compare(i < a.length ? Integer.parseInt(a[i]) : 0, i < b.length ? Integer.parseInt(b[i]) : 0);
        }
        return order;
    }
}
