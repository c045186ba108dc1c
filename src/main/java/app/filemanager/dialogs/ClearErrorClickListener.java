package app.filemanager.dialogs;

import android.view.View;
import android.widget.TextView;

import com.mivinex.onyx.R;

/**
 * Sets the error message text in the modal to be empty and then shows the destination picker.
 */
public final class ClearErrorClickListener implements View.OnClickListener
{
	public final FileEntryHolder firstDialog;
	public final FileEntryHolder secondDialog;
	
	public ClearErrorClickListener(FileEntryHolder firstDialog, FileEntryHolder secondDialog)
	{
		this.firstDialog = firstDialog;
		this.secondDialog = secondDialog;
	}
	
	@Override
	public final void onClick(View view)
	{
		// The assignment to FileModalBase compiles, so FileEntryHolder is a FileModalBase.
		final FileModalBase firstDialog = this.firstDialog;
		final FileEntryHolder secondDialog = this.secondDialog;

		((TextView) firstDialog.modalView.findViewById(R.id.errorMessage)).setText("");
		// The error text is cleared first so an earlier error does not stay on screen while the
		// picker is open.
		new DestinationPicker(secondDialog).show();
	}
}
