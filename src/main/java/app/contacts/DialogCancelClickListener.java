/*
 * A stateless button handler shared as one instance. It cancels the dialog, so any cancel listener
 * set on that dialog also runs.
 */
package app.contacts;

import android.content.DialogInterface;

public final class DialogCancelClickListener implements DialogInterface.OnClickListener {
    public static final DialogCancelClickListener INSTANCE = new DialogCancelClickListener();

    @Override
    public final void onClick(DialogInterface dialog, @SuppressWarnings("unused") int which) {
        dialog.cancel();
    }
}
