package app.filemanager.dialogs;

import android.view.View;
import android.widget.TextView;

import com.mivinex.onyx.R;

/**
 * Clears any stale error text before opening the destination picker, so an old message does not
 * remain after a new destination is picked.
 */
public final class PickDestinationClickListener implements View.OnClickListener {
    public final DecryptDialog owner;
    public final DecryptDialog target;

    public PickDestinationClickListener(DecryptDialog fileActionBase, DecryptDialog decryptDialog) {
        owner = fileActionBase;
        target = decryptDialog;
    }

    @Override
    public final void onClick(View view) {
        FileActionBase owner = this.owner;
        DecryptDialog target = this.target;
        ((TextView) owner.modalView.findViewById(R.id.errorMessage)).setText("");
        new FileListDialog(target).show();
    }
}
