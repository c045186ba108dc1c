/*
 * Builds and shows the copy dialog for the activity's selected items, using the inherited items
 * list, default account and provider. In selection mode with several items, the dialog shows a
 * count and a collapsible list of names. Otherwise it names the first item and prefills it as the
 * new name to edit. The destination starts as the current folder and default account and can be
 * changed through CopyDestinationListener. The dialog is handed to CopyShowListener once shown,
 * and any failure while building is reported as a crash.
 */
package app.filemanager.dialogs;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.mivinex.onyx.R;
import com.mivinex.syndoclib.ui.filemanager.FileManagerActivity;

import java.io.PrintWriter;
import java.io.StringWriter;

import app.filemanager.ui.RemoteFile;

@SuppressWarnings("Convert2Lambda")
public class CopyModal extends FileActionBase {

	public CopyModal(FileManagerActivity activity) {
		super(activity);
	}

	public void showCopyModal() {
		try {
			LayoutInflater inflater = activity.getLayoutInflater();
			AlertDialog.Builder builder = new AlertDialog.Builder(activity,R.style.CustomAlertDialogLight);
			builder.setTitle(R.string.copy);
			modalView = inflater.inflate(R.layout.modal_copy, activity.dialogContainer, false);
			builder.setView(modalView);
			TextView copyText;
			final TextView selectedItemText = modalView.findViewById(R.id.selectedItemName);
			final ImageButton showDetailsButton = modalView.findViewById(R.id.showDetailsButton);
			final ImageButton hideDetailsButton = modalView.findViewById(R.id.hideDetailsButton);
			final LinearLayout selectedItemsList = modalView.findViewById(R.id.selectedItemsList);
			// The list layout is used only in selection mode with more than one item; every other
			// case takes the else branch, which reads items.get(0) and so needs at least one item.
			if (activity.selectionMode && items.size() > 1) {
				//Show list of selected items
				modalView.findViewById(R.id.copyModalText).setVisibility(View.GONE);
				modalView.findViewById(R.id.newName).setVisibility(View.GONE);
				// selected_items is a format string that receives the item count as its argument.
				String itemSelectedMsg = String.format(activity.getString(R.string.selected_items), items.size());
				selectedItemText.setText(itemSelectedMsg);
				for (RemoteFile item : items) {
					TextView textView = new TextView(activity);
					textView.setText(item.displayName);
					textView.setPadding(10, 0, 0, 0);
					selectedItemsList.addView(textView);
				}
				// Show and hide each toggle the list's visibility and swap which of the two
				// buttons is visible.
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
			}
			else {
				//Don't show list of selected items
				copyText = modalView.findViewById(R.id.copyModalText);
				modalView.findViewById(R.id.copyModalText).setVisibility(View.VISIBLE);
				modalView.findViewById(R.id.newName).setVisibility(View.VISIBLE);
				// Bold starts right after the prompt, covering the space and the name: a
				// 20-character prompt with "a.txt" gives a 26-character message, bold from 20 to
				// 26.
				int boldTextStart = activity.getString(R.string.enter_new_name_for).length();
				String message = activity.getString(R.string.enter_new_name_for) + " " + items.get(0).displayName;
				Spannable spanText = new SpannableString(message);
				spanText.setSpan(new StyleSpan(Typeface.BOLD), boldTextStart, spanText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				copyText.setText(spanText);
				((EditText) modalView.findViewById(R.id.newName)).setText(items.get(0).displayName);
				selectedItemText.setText(items.get(0).displayName);
				showDetailsButton.setVisibility(View.GONE);
				hideDetailsButton.setVisibility(View.GONE);
				selectedItemsList.setVisibility(View.GONE);
			}


			//Show current folder
			currentFolder = activity.getCurrentFolder();
			showPath(currentFolder.path);
			//Show info of default account

			((TextView) modalView.findViewById(R.id.selectedAccount)).setText(defaultAccount);
			// targetProvider takes the provider value and targetAccount takes the account name.
			targetProvider = defaultProvider;
			targetAccount = defaultAccount;

			// The same dialog is passed as both the modal and the target argument.
			modalView.findViewById(R.id.changeDestinationButton).setOnClickListener(new CopyDestinationListener(CopyModal.this, CopyModal.this));

			// The builder's listener is only a placeholder; the dialog is handed to
			// CopyShowListener below once shown, when its buttons exist.
			builder.setPositiveButton(R.string.copy, CopyPlaceholderListener.instance);
			builder.setNegativeButton(R.string.cancel, CopyCancelListener.INSTANCE);

			final AlertDialog dialog = builder.create();
			dialog.setOnShowListener(new CopyShowListener(CopyModal.this, dialog));
			dialog.show();
		}
		catch (Throwable throwable) {
			// Any failure while building or showing is caught, and its full stack trace is
			// reported under the showModal-copy tag.
			Toast.makeText(activity, activity.getString(R.string.app_crash_error), Toast.LENGTH_LONG).show();
			StringWriter stringWriter = new StringWriter();
			throwable.printStackTrace(new PrintWriter(stringWriter));
			activity.reportCrash("showModal-copy" + "\t" + stringWriter);
		}
	}

}
