package app.filemanager.dialogs;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.mivinex.onyx.R;
import com.mivinex.syndoclib.ui.filemanager.FileManagerActivity;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

import app.filemanager.ui.RemoteFile;

/**
 * Auto-sync dialog. Its layout and flow mirror the copy dialog, but there is no rename field.
 */
@SuppressWarnings("Convert2Lambda")
public class AutoSyncModal extends FileActionBase {
	public Activity sourceActivity;
	public int frequency;
	/**
	 * Sent to the sync service as its file list; the dialog body lists the local files.
	 */
	public final ArrayList<RemoteFile> fileItems;
	public String userName;
	public File[] files;

	/**
	 * Keeps the local files, the sync frequency and the launching activity. userName is null
	 * when the intent has no "username" extra.
	 */
	public AutoSyncModal(FileManagerActivity activity, File[] files, int frequency, ArrayList<RemoteFile> items, Activity sourceActivity) {
		super(activity);
		this.files = files;
		this.frequency = frequency;
		this.fileItems = items;
		this.sourceActivity = sourceActivity;
		userName = activity.getIntent().getStringExtra("username");
	}

	public void showAutoSyncModal() {
		try {
			LayoutInflater inflater = activity.getLayoutInflater();
			AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.CustomAlertDialogLight);
			builder.setTitle(R.string.auto_sync);
			modalView = inflater.inflate(R.layout.modal_auto_backup, activity.dialogContainer, false);
			builder.setView(modalView);
			final TextView selectedItemText = modalView.findViewById(R.id.selectedItemName);
			final ImageButton showDetailsButton = modalView.findViewById(R.id.showDetailsButton);
			final ImageButton hideDetailsButton = modalView.findViewById(R.id.hideDetailsButton);
			final LinearLayout selectedItemsList = modalView.findViewById(R.id.selectedItemsList);
			// The local files to sync are listed when there are several; otherwise the one file is named.
			if (files.length > 1) {
				//Show list of selected items
				modalView.findViewById(R.id.copyModalText).setVisibility(View.GONE);
				modalView.findViewById(R.id.newName).setVisibility(View.GONE);
				String itemSelectedMsg = String.format(activity.getString(R.string.selected_items), files.length);
				selectedItemText.setText(itemSelectedMsg);
				for (File item : files) {
					TextView textView = new TextView(activity);
					textView.setText(item.getName());
					textView.setPadding(10, 0, 0, 0);
					selectedItemsList.addView(textView);
				}
				showDetailsButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						selectedItemsList.setVisibility(View.VISIBLE);
						showDetailsButton.setVisibility(View.GONE);
						hideDetailsButton.setVisibility(View.VISIBLE);
					}
				});
				hideDetailsButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						selectedItemsList.setVisibility(View.GONE);
						showDetailsButton.setVisibility(View.VISIBLE);
						hideDetailsButton.setVisibility(View.GONE);
					}
				});
			} else {
				//Don't show list of selected items
				modalView.findViewById(R.id.copyModalText).setVisibility(View.VISIBLE);
				// For a single item the prompt is shown but the name field stays hidden, so no new
				// name is asked for.
				modalView.findViewById(R.id.newName).setVisibility(View.GONE);
				selectedItemText.setText(files[0].getName());
				showDetailsButton.setVisibility(View.GONE);
				hideDetailsButton.setVisibility(View.GONE);
				selectedItemsList.setVisibility(View.GONE);
			}


			//Show current folder
			currentFolder = activity.getCurrentFolder();
			// The destination defaults to the folder currently open.
			showPath(currentFolder.path);
			//Show info of default account

			((TextView) modalView.findViewById(R.id.selectedAccount)).setText(defaultAccount);
			targetProvider = defaultProvider;
			targetAccount = defaultAccount;

			// Changing the destination goes through AutoSyncDestinationListener for this dialog.
			modalView.findViewById(R.id.changeDestinationButton).setOnClickListener(new AutoSyncDestinationListener(AutoSyncModal.this, AutoSyncModal.this));

			builder.setPositiveButton(R.string.auto_sync, NoOpClickListener.NO_OP);
			builder.setNegativeButton(R.string.cancel, AutoSyncCancelListener.instance);

			final AlertDialog dialog = builder.create();
			// The positive button can only be reached after show, so its behaviour is wired up in
			// AutoSyncShowListener.
			dialog.setOnShowListener(new AutoSyncShowListener(AutoSyncModal.this, dialog));
			dialog.show();
		} catch (Throwable throwable) {
			Toast.makeText(activity, activity.getString(R.string.app_crash_error), Toast.LENGTH_LONG).show();
			StringWriter stringWriter = new StringWriter();
			throwable.printStackTrace(new PrintWriter(stringWriter));
			activity.reportCrash("showModal-backup" + "\t" + stringWriter);
		}
	}
}
