package app.filemanager.dialogs;

import android.view.View;
import android.widget.TextView;

import com.mivinex.onyx.R;

/**
 * Sets the error message text in the modal to be empty and then shows the destination picker.
 */
public final class CompressDestinationListener implements View.OnClickListener
{
	public final CompressModal modal;
	public final CompressModal target;
	
	public CompressDestinationListener(CompressModal modal, CompressModal target)
	{
		this.modal = modal;
		this.target = target;
	}
	
	@Override
	public final void onClick(View view)
	{
		((TextView) modal.modalView.findViewById(R.id.errorMessage)).setText("");
		// The error text is cleared first so an earlier error does not stay on screen while the
		// picker is open.
		new FileListDialog(target).show();
	}
}
