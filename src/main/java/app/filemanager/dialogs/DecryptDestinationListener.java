/*
 * Opens the folder picker for a decrypt dialog after clearing its error text, so a stale message
 * does not stay visible while a new destination is chosen. FileListDialog receives target, while
 * the cleared text lives in modal's view.
 */
package app.filemanager.dialogs;

import android.view.View;
import android.widget.TextView;

import com.mivinex.onyx.R;

public final class DecryptDestinationListener implements View.OnClickListener {
    public final DecryptDialog modal;
    public final DecryptDialog target;

    public DecryptDestinationListener(DecryptDialog modal, DecryptDialog target) {
        this.modal = modal;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        ((TextView) modal.modalView.findViewById(R.id.errorMessage)).setText("");
        new FileListDialog(target).show();
    }
}
