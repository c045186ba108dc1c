/*
 * A stateless OK handler for a dialog that does nothing; the dialog closes itself on the button
 * click.
 */
package app.contacts;

import android.content.DialogInterface;

public final class NoContactsFoundOkListener implements DialogInterface.OnClickListener {
    /**
     * A single shared instance is enough, since it holds no state.
     */
    public static final NoContactsFoundOkListener INSTANCE = new NoContactsFoundOkListener();

    @Override
    public final void onClick(@SuppressWarnings("unused") DialogInterface dialog, @SuppressWarnings("unused") int which) {
        // No op
    }
}
