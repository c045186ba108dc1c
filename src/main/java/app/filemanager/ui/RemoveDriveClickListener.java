/*
 * Asks for confirmation before removing an account. The dialog's cancel button uses the shared
 * RemoveAccountCancelListener. Its remove button gets a RemoveAccountClickListener with the
 * activity, the adapter's username and the account name.
 */
package app.filemanager.ui;

import android.view.View;
import android.widget.TextView;

import app.dashboard.handlers.RemoveAccountCancelListener;
import app.dashboard.handlers.RemoveAccountClickListener;

import androidx.appcompat.app.AlertDialog;

import com.mivinex.onyx.R;
import com.mivinex.syndoclib.ui.dashboard.DashboardActivity;

public final class RemoveDriveClickListener implements View.OnClickListener {
    public final AccountAdapter owner;
    public final TextView nameView;

    public RemoveDriveClickListener(AccountAdapter owner, TextView nameView) {
        this.owner = owner;
        this.nameView = nameView;
    }

    @Override
    public final void onClick(View it) {
        DashboardActivity activity = (DashboardActivity) owner.context;
        String username = owner.username;
        // The name is read from the label when the tap happens, not from the item, so it is
        // whatever the row shows at that moment.
        String accountName = nameView.getText().toString();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity.activity, R.style.CustomAlertDialogLight);
        builder.setTitle(R.string.remove_drive);
        builder.setMessage(R.string.delete_drive_confirmation);
        builder.setNegativeButton(R.string.cancel, RemoveAccountCancelListener.INSTANCE);
        builder.setPositiveButton(R.string.remove, new RemoveAccountClickListener(activity, username, accountName));
        builder.create().show();
    }
}
