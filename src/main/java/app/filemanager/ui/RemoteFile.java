package app.filemanager.ui;

import java.util.Comparator;

/**
 * Remote file or folder record. Two records are equal only when both remoteId and path match.
 */
public class RemoteFile {
    public static final Comparator<RemoteFile> byDisplayName = new DisplayNameComparator();
    public static final Comparator<RemoteFile> byOwner = new OwnerComparator();
    public static final Comparator<RemoteFile> bySize = new SizeComparator();
    public static final Comparator<RemoteFile> byShared = new SharedComparator();
    public static final Comparator<RemoteFile> byTitle = new TitleComparator();

    public String remoteId;
    public String displayName;
    public String ownerName;
    public String size;
    public String parentId;
    public String thumbnailUrl;
    public String description;
    public String sharedWith;
    public String sizeLabel;
    public String modifiedDate;
    public String extension;
    public String title;
    public String webUrl;
    /**
     * The date as the server sends it (yyyy-MM-dd HH:mm:ss): the date sort and the sync read it,
     * whatever date_format ownerName shows.
     */
    public String serverDate = "";
    /**
     * Starts as "/", so records whose path is never set compare equal on path.
     */
    public String path = "/";

    public static class DisplayNameComparator implements Comparator<RemoteFile> {
        @Override
        public int compare(RemoteFile remoteFile1, RemoteFile remoteFile2) {
            // Display name and title sort ignoring case. Owner, MIME type and sharedWith sort
            // case-sensitively, so there "Zed" comes before "alice".
            return remoteFile1.displayName.compareToIgnoreCase(remoteFile2.displayName);
        }
    }

    public static class OwnerComparator implements Comparator<RemoteFile> {
        @Override
        public int compare(RemoteFile remoteFile1, RemoteFile remoteFile2) {
            // Each comparator needs the compared field to be non-null on both records.
            return remoteFile1.serverDate.compareTo(remoteFile2.serverDate);
        }
    }

    public static class SizeComparator implements Comparator<RemoteFile> {
        @Override
        public int compare(RemoteFile remoteFile1, RemoteFile remoteFile2) {
            // Sizes are byte counts and compare as numbers.
            if (remoteFile1.size.matches("\\d+") && remoteFile2.size.matches("\\d+"))
                return Long.compare(Long.parseLong(remoteFile1.size), Long.parseLong(remoteFile2.size));
            return remoteFile1.size.compareTo(remoteFile2.size);
        }
    }

    public static class SharedComparator implements Comparator<RemoteFile> {
        @Override
        public int compare(RemoteFile remoteFile1, RemoteFile remoteFile2) {
            return remoteFile1.sharedWith.compareTo(remoteFile2.sharedWith);
        }
    }

    public static class TitleComparator implements Comparator<RemoteFile> {
        @Override
        public int compare(RemoteFile remoteFile1, RemoteFile remoteFile2) {
            return remoteFile1.title.compareToIgnoreCase(remoteFile2.title);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof RemoteFile) {
            RemoteFile remoteFile = (RemoteFile) obj;
            // The argument's remoteId and path must be non-null.
            return remoteFile.remoteId.equals(this.remoteId) && remoteFile.path.equals(this.path);
        }
        return false;
    }
}
