/*
 * Handles Save in the permissions modal by queuing up to two POST requests to the file manager
 * URL. A changePermissions request carries the existing entries whose read or edit flags were
 * edited. An addPermissions request grants the pending users the permission chosen with the
 * checkboxes. Both requests describe the target with the modal's file path, id, account and
 * provider, and pass their outcome to the matching response and error listeners. The save button
 * is disabled first and is re-enabled here when a validation message is shown.
 */
package app.filemanager.dialogs;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.filemanager.ui.SharedWithEntry;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mivinex.onyx.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Called when "Save" is clicked in the permissions modal. Sends the changed permissions of existing entries
 * as well as the permissions for any newly added users.
 */
public final class SavePermissionsClickListener implements View.OnClickListener
{
	public final PermissionsModal modal;
	public final Button saveButton;
	public final CheckBox readOnlyBox;
	public final CheckBox editBox;
	public final CheckBox signInBox;
	public final CheckBox inviteBox;
	public final EditText messageField;
	
	public SavePermissionsClickListener(final PermissionsModal modal, final Button saveButton, final CheckBox readOnlyBox,
 final CheckBox editBox, final CheckBox signInBox, final CheckBox inviteBox, final EditText messageField)
	{
		this.modal = modal;
		this.saveButton = saveButton;
		this.readOnlyBox = readOnlyBox;
		this.editBox = editBox;
		this.signInBox = signInBox;
		this.inviteBox = inviteBox;
		this.messageField = messageField;
	}
	
	@Override
	public final void onClick(View view)
	{
		saveButton.setEnabled(false);
		// Membership is judged by contains, so an edited entry counts as changed when the original
		// list holds no equal entry; the first such entry ends the scan.
		boolean hasChangedLinkPermissions = false;
		//Whether any existing entry has changed permissions or not:
		for (SharedWithEntry linkEntry : modal.linkEntries)
		{
			if (!modal.permissionEntries.contains(linkEntry))
			{
				hasChangedLinkPermissions = true;
				break;
			}
		}
		if (hasChangedLinkPermissions)
		{
			JSONObject parameters = new JSONObject();
			try
			{
				parameters.put("action", "changePermissions");

				parameters.put("path", modal.file.path);
				parameters.put("fileId", modal.file.remoteId);
				// isDirectory is true only when type is exactly "dir", and sharedFolderId is sent
				// only when the file has one.
				parameters.put("isDirectory", modal.file.type.equals("dir"));
				if (null != modal.file.sharedId)
					parameters.put("sharedFolderId", modal.file.sharedId);

				JSONArray userIds = new JSONArray();

				JSONArray permissionIds = new JSONArray();
				JSONArray canonicalIds = new JSONArray();
				JSONArray permissions = new JSONArray();
				// Entries are paired by index, so permissionEntries must hold the originals in the
				// same order and be at least as long as linkEntries. Only entries whose canRead or
				// canEdit differ are sent. The three branches cover all four flag combinations, so
				// the four arrays stay parallel. For example, an entry changed from read-only to
				// read and edit adds its name, id, email and "edit".
				for (int i = 0; i < modal.linkEntries.size(); i++)
				{
					SharedWithEntry newEntry = modal.linkEntries.get(i);
					SharedWithEntry oldEntry = modal.permissionEntries.get(i);
					if (newEntry.canRead != oldEntry.canRead || newEntry.canEdit != oldEntry.canEdit)
					{
						userIds.put(newEntry.name);
						permissionIds.put(newEntry.id);
						canonicalIds.put(newEntry.email);
						if (newEntry.canRead && !newEntry.canEdit)
							permissions.put("readOnly");
						else if (newEntry.canEdit)
							permissions.put("edit");
						else if (!newEntry.canRead && !newEntry.canEdit)
							permissions.put("none");
					}
				}

				parameters.put("userIds", userIds);
				parameters.put("permissions", permissions);
				parameters.put("permissionIds", permissionIds);
				parameters.put("canonicalIds", canonicalIds);
				parameters.put("accountName", modal.file.account);
				parameters.put("view", modal.file.provider);
			}
			catch (JSONException exception)
			{
				Log.v("Permissions", exception.getMessage());
				((TextView) modal.contentView.findViewById(R.id.errorMessage)).setText(modal.activity.getString(R.string.generic_error));
				modal.dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
			}

			// Progress is shown before the request is queued, and both listeners receive the modal
			// so they can update it.
			modal.showProgress();
			String modalUrl = modal.activity.getString(R.string.filemanager_url);
			Request request = new JsonObjectRequest(Request.Method.POST, modalUrl, parameters, new ChangePermissionsResponseListener(modal), new ChangePermissionsErrorListener(modal));
			// A backoff multiplier of 1 keeps every retry at the same volleyTimeoutMs timeout
			// instead of growing it.
			request.setRetryPolicy(new DefaultRetryPolicy(PermissionsModal.volleyTimeoutMs, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1f));
			modal.activity.requestQueue.add(request);
		}

		// This is checked independently of the change request, so one click can queue both
		// requests.
		if (modal.pendingUsers.size() != 0)
		{
			if (!readOnlyBox.isChecked() && !editBox.isChecked())
			{
				((TextView) modal.contentView.findViewById(R.id.errorMessage)).setText(modal.activity.getString(R.string.error_no_permission_selected));
				saveButton.setEnabled(true);
			}
			else
			{
				// Reached only with at least one box checked, so permission is never left null;
				// "edit" wins when both boxes are checked.
				String permission = null;
				if (readOnlyBox.isChecked() && !editBox.isChecked())
					permission = "readOnly";
				else if (editBox.isChecked())
					permission = "edit";

				boolean signInRequired = signInBox.isChecked();
				boolean sendInvitation = inviteBox.isChecked();
				String message = messageField.getText().toString();

				JSONObject parameters = new JSONObject();
				try
				{
					parameters.put("action", "addPermissions");

					parameters.put("path", modal.file.path);
					parameters.put("fileId", modal.file.remoteId);
					parameters.put("isDirectory", modal.file.type.equals("dir"));
					if (null != modal.file.sharedId) {
						parameters.put("sharedFolderId", modal.file.sharedId);
					}
					JSONArray userIds = new JSONArray();
					// All pending users share the same permission and invitation settings in one
					// request.
					for (String userId : modal.pendingUsers)
					{
						userIds.put(userId);
					}
					parameters.put("userIds", userIds);
					parameters.put("permissions", permission);
					parameters.put("signInRequired", signInRequired);
					parameters.put("sendInvitation", sendInvitation);
					parameters.put("message", message);
					parameters.put("accountName", modal.file.account);
					parameters.put("view", modal.file.provider);
				}
				catch (JSONException exception)
				{
					Log.v("Permissions", exception.getMessage());
					((TextView) modal.contentView.findViewById(R.id.errorMessage)).setText(modal.activity.getString(R.string.generic_error));
					modal.dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
				}

				modal.showProgress();
				String modalUrl = modal.activity.getString(R.string.filemanager_url);
				Request request = new JsonObjectRequest(Request.Method.POST, modalUrl, parameters, new AddPermissionsResponseListener(modal), new AddPermissionsErrorListener(modal));
				// Uses the same retry policy as the change request: the default retry count with a
				// fixed timeout.
				request.setRetryPolicy(new DefaultRetryPolicy(PermissionsModal.volleyTimeoutMs, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1f));
				modal.activity.requestQueue.add(request);
			}
		}

		// Reached only when there is nothing to send; when pending users exist but no permission
		// box is checked, the earlier message is shown instead.
		if (!hasChangedLinkPermissions && modal.pendingUsers.size() == 0)
		{
			((TextView) modal.contentView.findViewById(R.id.errorMessage)).setText(modal.activity.getString(R.string.error_no_ids_added));
			saveButton.setEnabled(true);
		}
	}
}
