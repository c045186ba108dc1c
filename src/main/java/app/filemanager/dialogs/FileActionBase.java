package app.filemanager.dialogs;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mivinex.onyx.R;
import com.mivinex.syndoclib.ui.filemanager.FileManagerActivity;

import app.filemanager.ui.RemoteFile;

import java.util.ArrayList;

/**
 * Common state and helpers of the file action dialogs.
 */
public abstract class FileActionBase {

    public final FileManagerActivity activity;
    public RemoteFile currentFolder;
    public String targetAccount;
    public String targetProvider;
    public View modalView;

    public static int timeoutMs;

    public final String defaultAccount;
    public final String defaultProvider;
    public final ArrayList<RemoteFile> items;

    /**
     * Collects the items to act on and their default account and provider.
     * @param mainActivity the owning activity
     */
    public FileActionBase(FileManagerActivity mainActivity) {
        this.activity = mainActivity;
        // In selection mode this is the activity's own list, so later changes there show up here.
        // Otherwise it is a one-element list holding selectedFile.
        if (activity.selectionMode) {
            items = activity.selectedFiles;
        } else {
            items = new ArrayList<>();
            items.add(activity.selectedFile);
        }

        // Defaults come from the first item and fall back to the activity's account and provider
        // when that item or the field is null. An empty selectedFiles makes get(0) throw.
        defaultAccount = (items.get(0) != null && items.get(0).account != null)
            ? items.get(0).account
            : activity.accountName;
        defaultProvider = (items.get(0) != null && items.get(0).provider != null)
            ? items.get(0).provider
            : activity.provider;

        // Shared static value, overwritten by every new dialog.
        FileActionBase.timeoutMs = Integer.parseInt(activity.getString(R.string.DEFAULT_VOLLEY_TIMEOUT));
    }

    /**
     * Returns true when not in selection mode and the chosen folder and provider
     * are where the single selected item already is.
     */
    public boolean isCurrentFolder() {
        // Never true in selection mode. Otherwise currentFolder and targetProvider must be set,
        // and targetProvider holds the provider code that is compared with defaultProvider.
        if (activity.selectionMode)
            return false;

        String destinationFolder = (currentFolder.path.equals("/"))
            ? ""
            : currentFolder.path;
        StringBuilder sb = app.util.AppUtils.builderOf(destinationFolder, "/");
        sb.append(items.get(0).displayName);
        return items.get(0).path.equals(sb.toString()) && targetProvider.equals(defaultProvider);
    }

    /**
     * Returns true when the chosen destination is where the items already are. MoveDialog
     * refines this with the account name.
     */
    public boolean isSameDestination() {
        return isCurrentFolder();
    }

    /**
     * Hides the progress indicator.
     */
    public void hideProgress() {
        // Uses INVISIBLE, so the holder keeps its layout space, unlike FileListDialog, which uses
        // GONE.
        if (modalView.findViewById(R.id.progressBarHolder) != null) {
            modalView.findViewById(R.id.progressBarHolder).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows the given path in the selected path field.
     * @param dirName the path to display
     */
    public void showPath(String dirName) {
        final TextView current = modalView.findViewById(R.id.selectedPath);
        current.setText(dirName);
    }

    /**
     * Shows the progress indicator.
     */
    public void showProgress() {
        if (modalView.findViewById(R.id.progressBarHolder) != null) {
            modalView.findViewById(R.id.progressBarHolder).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the Pro media-format dialog (new name, format, destination) of the given action: its
     * title and positive button read action, the text selectedItems when several items are chosen.
     * The destination defaults to the current folder.
     */
    public AlertDialog buildMediaFormatModal(int action, int selectedItems, View.OnClickListener changeDestination) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.CustomAlertDialogLight);
        builder.setTitle(action);
        modalView = activity.getLayoutInflater().inflate(R.layout.modal_media_format, activity.dialogContainer, false);
        builder.setView(modalView);
        ((TextView) modalView.findViewById(R.id.mediaModalText)).setText(activity.selectionMode
                ? activity.getString(selectedItems, items.size())
                : activity.getString(R.string.enter_new_name_for) + " " + items.get(0).displayName);
        // the chosen format gives the extension
        ((EditText) modalView.findViewById(R.id.newName)).setText(activity.selectionMode ? "" : items.get(0).displayName.replaceFirst("\\.[^.]*$", ""));
        currentFolder = activity.getCurrentFolder();
        showPath(currentFolder.path);
        ((TextView) modalView.findViewById(R.id.selectedAccount)).setText(defaultAccount);
        targetProvider = defaultProvider;
        targetAccount = defaultAccount;
        modalView.findViewById(R.id.changeDestinationButton).setOnClickListener(changeDestination);
        builder.setPositiveButton(action, NoOpClickListener.NO_OP);
        builder.setNegativeButton(R.string.cancel, NoOpClickListener.NO_OP);
        return builder.create();
    }
}
