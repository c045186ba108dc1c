package app.filemanager.ui;

import java.util.Comparator;

/**
 * Plain holder for one file or folder. Extension "dir" marks a folder, and "searchRoot" marks a
 * search crumb. Accounts and drives use name, provider and expired; equality is by name only, so two
 * items with the same name in different providers are equal.
 */
public class FileItem {
    public String title, displayName, lastModifiedLabel, sizeLabel, provider, extension, thumbLink, remoteId, name, webViewLink;
    public boolean albumCreated, permanentDelete, uploaded;
    public boolean inSyncFolder, cloudActive;
    public String owner;
    public boolean faveState;
    public boolean expired;

    public FileItem() {
    }

    public FileItem(String name, String provider) {
        this.name = name;
        this.provider = provider;
    }

    public static final Comparator<FileItem> byProvider = new ProviderComparator();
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

    public static class ProviderComparator implements Comparator<FileItem> {
        @Override
        public int compare(FileItem lhs, FileItem rhs) {
            String key = null, otherKey = null;
            // Items of the same provider sort by name, ignoring case. Otherwise they sort by provider,
            // case-sensitively, so "box" comes before "gdrive".
            if(lhs.provider.equals(rhs.provider)) {
                key = lhs.name.toLowerCase();
                otherKey = rhs.name.toLowerCase();
            }
            else {
                key = lhs.provider;
                otherKey = rhs.provider;
            }

            return key.compareTo(otherKey);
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
