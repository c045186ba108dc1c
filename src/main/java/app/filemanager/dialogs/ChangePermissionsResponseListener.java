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

/**
 * Handles the server reply to a permissions change.
 */
public final class ChangePermissionsResponseListener implements Response.Listener {
	public final PermissionsModal modal;

	public ChangePermissionsResponseListener(PermissionsModal modal) {
		this.modal = modal;
	}

	@Override
	public final void onResponse(Object response) {
		final PermissionsModal self = this.modal;
		try {
			JSONObject result = ((JSONObject) response).getJSONObject("result");
			// Only a "success" of "true", in any case, counts as success.
			if (Boolean.parseBoolean(result.getString("success"))) {
				//---------------Refresh after successful permission change-----------
				RemoteFile currentFolder = self.activity.getCurrentFolder();
				if ("searchRoot".equals(currentFolder.type))
					self.activity.searchAll(currentFolder.remoteId);
				else self.activity.loadRemoteFolder(currentFolder);
				//---------------Clear selection---------------------------------
				self.activity.clearSelection();
				//--------------Hide Modal------------------
				if (self.dialog.isShowing())
					self.dialog.dismiss();
			} else {
				String errorMsg = result.getString("error");
				// Exact match with the localized session-expired text triggers a dismiss and then
				// a fresh login.
				if (errorMsg.equals(self.activity.getString(R.string.session_expired_message_from_server))) {
					self.dialog.dismiss();
					self.activity.autoLogin();
				} else
					((TextView) self.contentView.findViewById(R.id.errorMessage)).setText(errorMsg);
			}
		} catch (JSONException e1) {
			Log.v("Permissions", "Error parsing response: " + response);
			((TextView) self.contentView.findViewById(R.id.errorMessage)).setText(self.activity.getString(R.string.generic_error));
		} catch (Throwable throwable) {
			Toast.makeText(self.activity, self.activity.getString(R.string.app_crash_error), Toast.LENGTH_LONG).show();
			StringWriter stringWriter = new StringWriter();
			throwable.printStackTrace(new PrintWriter(stringWriter));
			self.activity.reportCrash("changePermissions" + "\t" + stringWriter);
		} finally {
			// Always re-enables the button and hides progress, whatever the outcome.
			self.dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
			self.hideProgress();
		}
	}
}
