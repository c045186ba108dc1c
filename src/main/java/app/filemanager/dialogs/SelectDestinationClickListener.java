package app.filemanager.dialogs;

import android.view.View;
import android.widget.TextView;

import app.filemanager.ui.RemoteFile;

import com.mivinex.onyx.R;

import java.util.ArrayList;

/**
 * The action performed when "Select" is clicked in the destination picker. Updates the parent showing the picker
 * with the newly selected folder and then dismisses the picker.
 */
public final class SelectDestinationClickListener implements View.OnClickListener
{
	public final FileListDialog picker;

	public SelectDestinationClickListener(FileListDialog picker) {
		this.picker = picker;
	}
	
	@Override
	public final void onClick(View view)
	{
		final ArrayList<RemoteFile> breadcrumbs = picker.breadcrumbs;
		// The last breadcrumb is the folder being shown, so breadcrumbs must not be empty.
		final RemoteFile currentItem = breadcrumbs.get(breadcrumbs.size() - 1);
		// currentItem is set before the path text below reads it.
		picker.currentItem = currentItem;
		final FileActionBase host = picker.host;
		// The fields cross over as named: the host's targetAccount takes the picker's
		// selectedAccount, and the host's targetProvider takes selectedProvider.
		host.targetAccount = picker.selectedAccount;
		host.targetProvider = picker.selectedProvider;
		host.currentFolder = currentItem;
		((TextView) picker.pickerRoot.findViewById(R.id.selectedPath)).setText(picker.currentItem.path);
		picker.dialog.dismiss();
	}
}
