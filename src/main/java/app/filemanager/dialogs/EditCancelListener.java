/*
 * Empty click handler for a dialog's cancel button; it holds no state, so its single INSTANCE can
 * be shared.
 */
package app.filemanager.dialogs;

import android.content.DialogInterface;

public final class EditCancelListener implements DialogInterface.OnClickListener
{
	public static final EditCancelListener INSTANCE = new EditCancelListener();

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
	}
}
