/*
 * Copies a checkbox's checked state into its DropboxGroup's selected flag on each click, so the
 * group object follows the user's choice.
 */
package app.filemanager.ui;

import android.view.View;
import android.widget.CheckBox;

public final class CheckBoxSyncListener implements View.OnClickListener {
    public final DropboxGroup group;
    public final CheckBox checkBox;

    public CheckBoxSyncListener(DropboxGroup group, CheckBox checkBox) {
        this.group = group;
        this.checkBox = checkBox;
    }

    @Override
    public final void onClick(View it) {
        this.group.selected = this.checkBox.isChecked();
    }
}
