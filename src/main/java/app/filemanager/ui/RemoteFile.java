/*
 * Holds one remote file's fields as public strings, with five shared comparators for sorting lists
 * by name, date, size, owner or account. Equality looks only at remoteId and path. Only serverDate
 * and path start non-null, so the other sort keys must be set before a comparator reads them.
 */
package app.filemanager.ui;

import java.util.Comparator;

public class RemoteFile {
    public static final Comparator<RemoteFile> byDisplayName = new DisplayNameComparator();
    public static final Comparator<RemoteFile> byDate = new DateComparator();
    public static final Comparator<RemoteFile> bySize = new SizeComparator();
    public static final Comparator<RemoteFile> byOwner = new OwnerComparator();
    public static final Comparator<RemoteFile> byAccount = new AccountComparator();

    public String remoteId;
    public String displayName;
    public String date;
    public String size;
    public String sharedId;
    public String sharedDriveName;
    public String provider;
    public String owner;
    public String virtualParentId;
    public String parentFolderId;
    public String type;
    public String account;
    public String pathInDrive;
    /**
     * The date as the server sends it (yyyy-MM-dd HH:mm:ss): the date sort and the sync read it,
     * whatever date_format date shows.
     */
    public String serverDate = "";
    /**
     * Defaults to the root, so two files with the same remoteId and no path set compare equal.
     */
    public String path = "/";

    public static class DisplayNameComparator implements Comparator<RemoteFile> {
        @Override
        public int compare(RemoteFile remoteFile1, RemoteFile remoteFile2) {
            // Display name and account sort ignoring case. Date, size and owner all sort
            // case-sensitively, so there "Zed" comes before "alice".
            return remoteFile1.displayName.compareToIgnoreCase(remoteFile2.displayName);
        }
    }

    public static class DateComparator implements Comparator<RemoteFile> {
        @Override
        public int compare(RemoteFile remoteFile1, RemoteFile remoteFile2) {
            // String order matches time order because the server format is fixed-width with the
            // largest unit first; an empty serverDate sorts before any set one.
            return remoteFile1.serverDate.compareTo(remoteFile2.serverDate);
        }
    }

    public static class SizeComparator implements Comparator<RemoteFile> {
        @Override
        public int compare(RemoteFile remoteFile1, RemoteFile remoteFile2) {
            // Sizes are byte counts and compare as numbers.
            if (remoteFile1.size.matches("\\d+") && remoteFile2.size.matches("\\d+"))
                return Long.compare(Long.parseLong(remoteFile1.size), Long.parseLong(remoteFile2.size));
            // Reached when either size is empty or contains a non-digit, and compares the two as
            // text.
            return remoteFile1.size.compareTo(remoteFile2.size);
        }
    }

    public static class OwnerComparator implements Comparator<RemoteFile> {
        @Override
        public int compare(RemoteFile remoteFile1, RemoteFile remoteFile2) {
            return remoteFile1.owner.compareTo(remoteFile2.owner);
        }
    }

    public static class AccountComparator implements Comparator<RemoteFile> {
        @Override
        public int compare(RemoteFile remoteFile1, RemoteFile remoteFile2) {
            return remoteFile1.account.compareToIgnoreCase(remoteFile2.account);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof RemoteFile) {
            RemoteFile remoteFile = (RemoteFile) obj;
            // A null remoteId or path on the argument throws; a null on this object alone just
            // gives false.
            return remoteFile.remoteId.equals(this.remoteId) && remoteFile.path.equals(this.path);
        }
        return false;
    }
}
