package app.filemanager.ui;

/**
 * One selectable Dropbox group: a mutable selection flag, updated by CheckBoxSyncListener. selected
 * starts false.
 */
public class DropboxGroup {
    public String groupId;
    public String groupName;
    public boolean selected = false;

    public DropboxGroup() {
    }

    public DropboxGroup(boolean selected) {
        this.selected = selected;
    }
}
