/*
 * Handles the server's reply to a submitted support message. On success it reloads the chats
 * through the activity, and it clears the input whenever the reply parses. Failures go to
 * sendCrashReport, with a toast for errors other than JSON ones.
 */
package app.support;

import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;

import com.mivinex.onyx.R;
import com.mivinex.onyx.ui.support.SupportActivity;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the reply to a support submission; hideProgress runs on every path, including
 * failures.
 */
final public class SupportSubmitListener implements Response.Listener<JSONObject> {
	public final SupportActivity activity;
	public final EditText input;

	public SupportSubmitListener(SupportActivity activity, EditText input) {
		this.activity = activity;
		this.input = input;
	}

	@Override
	public void onResponse(JSONObject response) {
		try {
			if (Boolean.parseBoolean(((JSONObject) response.get("result")).getString("success"))) {
				activity.loadChats();
			}
			// Runs even when success is false, but is skipped when reading the reply throws, so
			// the typed text survives a malformed reply.
			this.input.setText("");
		} catch (JSONException e) {
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			activity.sendCrashReport(activity.activity, "onSubmit" + sw);
		} catch (Throwable e) {
			Toast.makeText(activity.activity, activity.getString(R.string.app_crash_error), Toast.LENGTH_LONG).show();
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			activity.sendCrashReport(activity.activity, "onSubmit" + sw);
		} finally {
			activity.hideProgress();
		}
	}
}
