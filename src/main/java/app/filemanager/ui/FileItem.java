package app.filemanager.ui;

import java.util.Comparator;

/**
 * Plain holder for one file or folder. Extension "dir" marks a folder, and "searchRoot" marks a
 * search crumb. Accounts and drives use name, path and folder; equality is by name only, so two
 * items with the same name in different paths are equal.
 */
public class FileItem {
    public String title, displayName, lastModifiedLabel, sizeLabel, path, extension, thumbLink, remoteId, name, webViewLink;
    public boolean albumCreated, permanentDelete, uploaded;
    public boolean inSyncFolder, cloudActive;
    public String owner;
    public boolean faveState;
    public boolean folder;

    public FileItem() {
    }

    public FileItem(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public static final Comparator<FileItem> byPath = new PathComparator();
    public static final Comparator<FileItem> byName = new NameComparator();

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof FileItem) {
            return ((FileItem) obj).name.equals(this.name);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }

    public static class PathComparator implements Comparator<FileItem> {
        @Override
        public int compare(FileItem lhs, FileItem rhs) {
            String path = null, path2 = null;
            // Items in the same path sort by name, ignoring case. Otherwise they sort by path,
            // case-sensitively, so "/a" comes before "/b".
            if(lhs.path.equals(rhs.path)) {
                path = lhs.name.toLowerCase();
                path2 = rhs.name.toLowerCase();
            }
            else {
                path = lhs.path;
                path2 = rhs.path;
            }

            return path.compareTo(path2);
        }

    }

    public static class NameComparator implements Comparator<FileItem> {
        @Override
        public int compare(FileItem lhs, FileItem rhs) {
            // Ignores case, so "apple" and "Apple" compare equal.
            return lhs.name.toLowerCase().compareTo(rhs.name.toLowerCase());
        }
    }
}
