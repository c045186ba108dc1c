package app.filemanager.ui;

/**
 * One account row: the display name, the key of its provider, and the expired flag that chooses
 * reauthenticate.
 */
public class AccountItem {
    public String name, provider;
    public boolean expired;
}
