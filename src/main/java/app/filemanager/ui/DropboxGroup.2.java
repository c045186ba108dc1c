package app.filemanager.ui;

/**
 * One selectable Dropbox group. selected starts false.
 */
public class DropboxGroup {
    public String groupId;
    public String groupName;
    public boolean selected = false;

}
