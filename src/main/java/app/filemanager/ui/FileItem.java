package app.filemanager.ui;

/**
 * Plain holder for one file or folder. Extension "dir" marks a folder, and "searchRoot" marks a
 * search crumb.
 */
public class FileItem {
    public String title, displayName, lastModifiedLabel, sizeLabel, path, extension, thumbLink, remoteId, name, webViewLink;
    public boolean albumCreated, permanentDelete, uploaded;
    public boolean inSyncFolder, cloudActive;
    public String owner;
    public boolean faveState;
}
