package app.client.lib.ui.main;

import android.content.DialogInterface;

/**
 * OK on the account-deleted notice: the dialog closes by itself, nothing else is done.
 */
public final class AccountDeletedDialogListener implements DialogInterface.OnClickListener {

    public static final AccountDeletedDialogListener INSTANCE = new AccountDeletedDialogListener();

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
