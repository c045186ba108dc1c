/*
 * Writes a checkbox's new checked state into its SharedWithEntry's canRead flag, but only while
 * the box is shown on screen.
 */
package app.filemanager.ui;

import android.widget.CheckBox;
import android.widget.CompoundButton;

public final class ReadPermissionListener implements CompoundButton.OnCheckedChangeListener {
    public final CheckBox checkBox;
    public final SharedWithEntry entry;

    public ReadPermissionListener(CheckBox checkBox, SharedWithEntry entry) {
        this.checkBox = checkBox;
        this.entry = entry;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // isShown is false for a hidden or detached checkbox, so changes made then leave canRead
        // untouched.
        if (this.checkBox.isShown()) {
            this.entry.canRead = checked;
        }
    }
}
