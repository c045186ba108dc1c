/*
 * Handles the server's JSON reply to a compress request made from a CompressModal. On success it
 * refreshes the current listing, clears the selection and dismisses the dialog. An expired-session
 * error dismisses the dialog and triggers re-login, and other errors appear in the modal's error
 * text. The finally block always re-enables the positive button and hides progress, so the user
 * can retry after any failure.
 */
package app.filemanager.dialogs;

import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.Response;
import com.mivinex.onyx.R;

import java.io.PrintWriter;
import java.io.StringWriter;

import app.filemanager.ui.RemoteFile;
import org.json.JSONException;
import org.json.JSONObject;

public final class CompressResponseListener implements Response.Listener {

	public final CompressModal host;

	public CompressResponseListener(CompressModal host) {
		this.host = host;
	}

	@Override
	public final void onResponse(Object response) {
		try {
			JSONObject result = ((JSONObject) response).getJSONObject("result");
			// The success flag is parsed from its string form, so only "true" in any letter case
			// is treated as success.
			if (Boolean.parseBoolean(result.getString("success"))) {
				//---------------Refresh current folder after successful compression-----------
				RemoteFile currentFolder = host.activity.getCurrentFolder();
				// A search-result view is refreshed by rerunning the search with the folder's
				// remoteId, while an ordinary folder is simply reloaded.
				if ("searchRoot".equals(currentFolder.type))
					host.activity.searchAll(currentFolder.remoteId);
				else host.activity.loadRemoteFolder(currentFolder);

				//---------------Clear selection---------------------------------
				host.activity.clearSelection();
				//---------------Dismiss Modal-----------------------------------
				host.dialog.dismiss();
			} else {
				String errorMsg = result.getString("error");
				// Only an exact match with the session-expired string resource leads to re-login;
				// any other text is displayed as is.
				if (errorMsg.equals(host.activity.getString(R.string.session_expired_message_from_server))) {
					host.dialog.dismiss();
					host.activity.autoLogin();
				} else
					((TextView) host.modalView.findViewById(R.id.errorMessage)).setText(errorMsg);
			}
		} catch (JSONException e1) {
			// Parsing failures log the raw reply and show the generic error instead of crashing.
			Log.v("Compress", "Error parsing response: " + response);
			((TextView) host.modalView.findViewById(R.id.errorMessage)).setText(host.activity.getString(R.string.generic_error));
		} catch (Throwable throwable) {
			Toast.makeText(host.activity, host.activity.getString(R.string.app_crash_error), Toast.LENGTH_LONG).show();
			StringWriter stringWriter = new StringWriter();
			throwable.printStackTrace(new PrintWriter(stringWriter));
			host.activity.reportCrash("compress" + "\t" + stringWriter);
		} finally {
			host.dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
			host.hideProgress();
		}
	}
}
