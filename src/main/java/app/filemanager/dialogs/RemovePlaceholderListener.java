/*
 * A dialog button listener that does nothing; its single stateless static instance can be reused.
 */
package app.filemanager.dialogs;

import android.content.DialogInterface;

public final class RemovePlaceholderListener implements DialogInterface.OnClickListener {
    public static final RemovePlaceholderListener instance = new RemovePlaceholderListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
