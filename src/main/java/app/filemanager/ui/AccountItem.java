package app.filemanager.ui;

/**
 * One account row: the display name, the provider key in path, and the folder flag that chooses
 * reauthenticate.
 */
public class AccountItem {
    public String name, path;
    public boolean folder;
}
