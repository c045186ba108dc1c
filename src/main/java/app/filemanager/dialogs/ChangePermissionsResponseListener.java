/*
 * Handles the server's JSON reply to a permissions change made from a PermissionsModal. When the
 * result reports success, the current listing is refreshed, the selection is cleared and the
 * dialog is closed. An expired-session error closes the dialog and logs in again, and any other
 * error is shown in the dialog's error text. Whatever the outcome, the finally block re-enables
 * the positive button and hides the progress indicator.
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

public final class ChangePermissionsResponseListener implements Response.Listener {
	public final PermissionsModal modal;

	public ChangePermissionsResponseListener(PermissionsModal modal) {
		this.modal = modal;
	}

	@Override
	public final void onResponse(Object response) {
		try {
			JSONObject result = ((JSONObject) response).getJSONObject("result");
			// success is read in its string form and parsed, so only "true" in any letter case
			// counts as success; a missing key throws JSONException.
			if (Boolean.parseBoolean(result.getString("success"))) {
				//---------------Refresh after successful permission change-----------
				RemoteFile currentFolder = modal.activity.getCurrentFolder();
				// A search-result view is refreshed by rerunning the search with the folder's
				// remoteId; an ordinary folder is reloaded instead.
				if ("searchRoot".equals(currentFolder.type))
					modal.activity.searchAll(currentFolder.remoteId);
				else modal.activity.loadRemoteFolder(currentFolder);
				//---------------Clear selection---------------------------------
				modal.activity.clearSelection();
				//--------------Hide Modal------------------
				if (modal.dialog.isShowing())
					modal.dialog.dismiss();
			} else {
				String errorMsg = result.getString("error");
				// The server's text must match the session-expired string resource exactly for the
				// automatic re-login path to be taken.
				if (errorMsg.equals(modal.activity.getString(R.string.session_expired_message_from_server))) {
					modal.dialog.dismiss();
					modal.activity.autoLogin();
				} else
					((TextView) modal.contentView.findViewById(R.id.errorMessage)).setText(errorMsg);
			}
		} catch (JSONException e1) {
			// Malformed or missing fields land here: the raw reply goes to the verbose log and the
			// user sees the generic error.
			Log.v("Permissions", "Error parsing response: " + response);
			((TextView) modal.contentView.findViewById(R.id.errorMessage)).setText(modal.activity.getString(R.string.generic_error));
		} catch (Throwable throwable) {
			Toast.makeText(modal.activity, modal.activity.getString(R.string.app_crash_error), Toast.LENGTH_LONG).show();
			StringWriter stringWriter = new StringWriter();
			throwable.printStackTrace(new PrintWriter(stringWriter));
			modal.activity.reportCrash("changePermissions" + "\t" + stringWriter);
		} finally {
			// Runs on every outcome, including after a dismiss, so the button is usable again for
			// a retry.
			modal.dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
			modal.hideProgress();
		}
	}
}
