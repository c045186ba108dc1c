package app.filemanager.dialogs;

import android.content.DialogInterface;

/**
 * It keeps no state, so the single shared INSTANCE serves every dialog that needs it.
 */
public final class NoOpDialogClickListener implements DialogInterface.OnClickListener
{
	public static final NoOpDialogClickListener INSTANCE = new NoOpDialogClickListener();

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
	}
}
