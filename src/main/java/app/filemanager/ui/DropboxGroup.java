package app.filemanager.ui;

/**
 * A single mutable selection flag, updated by CheckBoxSyncListener.
 */
public class DropboxGroup {
    public boolean selected;

    public DropboxGroup(boolean selected) {
        this.selected = selected;
    }
}
