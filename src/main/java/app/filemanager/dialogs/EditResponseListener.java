/*
 * Handles the server's reply to an edit request. On success it reloads what is on screen and
 * closes the modal. On an expired session it closes the modal and logs in again. Otherwise it
 * shows the server's error text in the modal. The positive button is re-enabled whatever the
 * outcome.
 */
package app.filemanager.dialogs;

import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.filemanager.ui.RemoteFile;

import com.android.volley.Response;
import com.mivinex.onyx.R;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This callback is executed when the server responds to the request sent from the edit modal.
 */

public final class EditResponseListener implements Response.Listener<JSONObject>
{
	public final EditModal owner;

	public EditResponseListener(EditModal owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onResponse(JSONObject response)
	{
		try
		{
			JSONObject nestedResponse = response.getJSONObject("result");
			// The success flag sits inside "result" and is read as a string, so only "true" in any
			// letter case counts; getString turns a JSON boolean true into "true".
			if (Boolean.parseBoolean(nestedResponse.getString("success")))
			{
				// Reload the folder in view; when it is the search root, search all roots again.
				RemoteFile folderInView = owner.activity.getCurrentFolder();
				if ("searchRoot".equals(folderInView.type))
				{
					owner.activity.searchAll(folderInView.remoteId);
				}
				else
				{
					owner.activity.loadRemoteFolder(folderInView);
				}
				owner.dialog.dismiss();
			}
			else
			{
				String errorMessage = nestedResponse.getString("error");
				// The expired session is recognized by an exact match with a string resource, so
				// that resource must equal the server's message word for word.
				if (errorMessage.equals(owner.activity.getString(R.string.session_expired_message_from_server)))
				{
					owner.dialog.dismiss();
					owner.activity.autoLogin();
				}
				else
				{
					((TextView) owner.editView.findViewById(R.id.errorMessage)).setText(errorMessage);
				}
			}
		}
		catch (JSONException exception)
		{
			Log.v("Edit", "Error parsing response: " + response);
			((TextView) owner.editView.findViewById(R.id.errorMessage)).setText(owner.activity.getString(R.string.generic_error));
		}
		catch (Throwable throwable)
		{
			Toast.makeText(owner.activity, owner.activity.getString(R.string.app_crash_error), Toast.LENGTH_LONG).show();
			StringWriter stringWriter = new StringWriter();
			throwable.printStackTrace(new PrintWriter(stringWriter));
			owner.activity.reportCrash("edit\t" + stringWriter);
		}
		finally
		{
			// Runs on every path, parse failures and crashes included, so the button can be
			// pressed again.
			this.owner.dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
		}
	}
}
