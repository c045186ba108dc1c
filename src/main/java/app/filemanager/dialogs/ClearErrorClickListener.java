package app.filemanager.dialogs;

import android.view.View;
import android.widget.TextView;

import com.mivinex.onyx.R;

/**
 * Sets the error message text in the modal to be empty and then shows the destination picker.
 */
public final class ClearErrorClickListener implements View.OnClickListener
{
	public final CompressModal firstDialog;
	public final CompressModal secondDialog;
	
	public ClearErrorClickListener(CompressModal firstDialog, CompressModal secondDialog)
	{
		this.firstDialog = firstDialog;
		this.secondDialog = secondDialog;
	}
	
	@Override
	public final void onClick(View view)
	{
		final FileActionBase firstDialog = this.firstDialog;
		final CompressModal secondDialog = this.secondDialog;

		((TextView) firstDialog.modalView.findViewById(R.id.errorMessage)).setText("");
		// The error text is cleared first so an earlier error does not stay on screen while the
		// picker is open.
		new FileListDialog(secondDialog).show();
	}
}
