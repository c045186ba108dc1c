package app.filemanager.ui;

import android.view.View;
import android.widget.CheckBox;

/**
 * Copies the checkbox state into the group's selected flag on every click.
 */
public final class CheckBoxSyncListener implements View.OnClickListener {
    public final DropboxGroup owner;
    public final CheckBox checkBox;

    public CheckBoxSyncListener(DropboxGroup owner, CheckBox checkBox) {
        this.owner = owner;
        this.checkBox = checkBox;
    }

    @Override
    public final void onClick(View it) {
        this.owner.selected = this.checkBox.isChecked();
    }
}
