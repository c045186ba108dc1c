/*
 * Shows the upload dialog listing the chosen content URIs through an UploadListAdapter. Shared
 * accounts also get a destination picker that starts at the current folder and default account and
 * is changed through UploadDestinationListener. This class only stores the uploader queue,
 * destination and path fields. The upload starts from UploadShowListener, which receives this
 * modal and the dialog once it is shown.
 */
package app.filemanager.dialogs;

import android.content.DialogInterface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.RequestQueue;
import com.mivinex.onyx.R;
import com.mivinex.syndoclib.ui.filemanager.FileManagerActivity;

import java.util.ArrayList;

import app.filemanager.ui.UploadListAdapter;

public class UploadModal extends FileActionBase {

	/**
	 * Supplied by the caller and only stored here; nothing in this class adds requests to it.
	 */
	public final RequestQueue uploader;
	public String destinationAccount;
	public String currentPath;
	public final ArrayList<Uri> uploadUris;
	public String parentId;
	public String destinationProvider;

	public UploadModal(FileManagerActivity activity, ArrayList<Uri> uploadUris, RequestQueue uploader) {
		super(activity);
		this.uploadUris = uploadUris;
		this.uploader = uploader;
	}

	/**
	 * Unlike the other dialogs here, this method has no catch, so inflation or view lookup
	 * failures propagate to the caller.
	 */
	public void showUploadModal() {
		LayoutInflater inflater = activity.getLayoutInflater();
		AlertDialog.Builder builder = new AlertDialog.Builder(activity,R.style.CustomAlertDialogLight);
		builder.setTitle(R.string.upload_files);
		modalView = inflater.inflate(R.layout.modal_upload, activity.dialogContainer, false);
		builder.setView(modalView);
		//------------Show destination folder selector (This will be shown only if account is a shared account)----
		if (activity.isSharedAccount) {
			modalView.findViewById(R.id.destinationDetailsView).setVisibility(View.VISIBLE);
			//Show current folder
			currentFolder = activity.getCurrentFolder();
			showPath(currentFolder.path);
			//Show info of default account
			((TextView) modalView.findViewById(R.id.selectedAccount)).setText(defaultAccount);
			targetProvider = defaultProvider;
			targetAccount = defaultAccount;

			modalView.findViewById(R.id.changeDestinationButton).setOnClickListener(new UploadDestinationListener(UploadModal.this, UploadModal.this));
		} else {
			modalView.findViewById(R.id.destinationDetailsView).setVisibility(View.GONE);
		}

		// The adapter wraps the same uploadUris list this modal holds.
		UploadListAdapter adapter = new UploadListAdapter(activity, uploadUris);
		ListView uploadsList = modalView.findViewById(R.id.uploadList);
		uploadsList.setAdapter(adapter);

		builder.setPositiveButton(R.string.upload, NoOpClickListener.NO_OP);
		builder.setNegativeButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				// this is the anonymous listener, so only requests tagged with it are cancelled;
				// AlertDialog closes the dialog after the click either way.
				activity.requestQueue.cancelAll(this);
			}
		});
		final AlertDialog dialog = builder.create();
		// The positive button exists only after show, so the listener needs both the modal and the
		// dialog.
		dialog.setOnShowListener(new UploadShowListener(UploadModal.this, dialog));
		dialog.show();
	}
}
