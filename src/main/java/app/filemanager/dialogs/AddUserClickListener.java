/*
 * Validates the user ID typed in the add-user dialog. When it is not blank, it appends the ID to
 * the permissions modal's pending users and refreshes the list adapter that shows them.
 */
package app.filemanager.dialogs;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mivinex.onyx.R;

/**
 * Called when "Add" is clicked in the modal for adding a new user.
 */
public final class AddUserClickListener implements DialogInterface.OnClickListener
{
	public final PermissionsModal modal;
	public final EditText userIdField;
	public final View view;
	
	public AddUserClickListener(PermissionsModal modal, EditText userIdField, View view)
	{
		this.modal = modal;
		this.userIdField = userIdField;
		this.view = view;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// Trimming applies only to the check, so "  " is rejected but " bob " is stored with its
		// spaces; a repeated ID is added again.
		if (userIdField.getText().toString().trim().equals(""))
		{
			((TextView) view.findViewById(R.id.errorMessage)).setText(modal.activity.getString(R.string.user_id_cannot_be_blank));
			view.findViewById(R.id.errorMessage).setVisibility(View.VISIBLE);
		}
		else
		{
			modal.pendingUsers.add(userIdField.getText().toString());
			modal.userAdapter.notifyDataSetChanged();
			dialog.dismiss();
		}
	}
}
