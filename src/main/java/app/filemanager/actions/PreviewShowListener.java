package app.filemanager.actions;

import android.content.DialogInterface;
import android.view.View;

/**
 * Gives the preview dialog's "next" button its action once shown: the next item is previewed,
 * and the dialog stays open.
 */
public final class PreviewShowListener implements DialogInterface.OnShowListener, View.OnClickListener {
    public final PreviewModal modal;

    public PreviewShowListener(PreviewModal modal) {
        this.modal = modal;
    }

    @Override
    public void onShow(DialogInterface d) {
        modal.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        modal.position = (modal.position + 1) % modal.items.size();
        modal.loadPreview();
    }
}
