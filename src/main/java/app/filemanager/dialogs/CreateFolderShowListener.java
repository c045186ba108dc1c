package app.filemanager.dialogs;

import android.content.DialogInterface;
import android.widget.Button;

/**
 * Each time the dialog is shown, attaches a CreateFolderClickListener to the positive
 * button and passes that same button along.
 */
public final class CreateFolderShowListener implements DialogInterface.OnShowListener {
    public final CreateFolderModal owner;

    public CreateFolderShowListener(CreateFolderModal owner) {
        this.owner = owner;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        Button button = owner.dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        button.setOnClickListener(new CreateFolderClickListener(owner, button));
    }
}
