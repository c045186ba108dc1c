/*
 * Click handler that does nothing with its dialog or button index; the one shared INSTANCE serves
 * every caller.
 */
package app.filemanager.dialogs;

import android.content.DialogInterface;

public final class CopyCancelListener implements DialogInterface.OnClickListener {
    public static final CopyCancelListener INSTANCE = new CopyCancelListener();

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
    }
}
