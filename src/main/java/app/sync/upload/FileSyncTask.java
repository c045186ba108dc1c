/*
 * Compares FtpSyncReceiver's localFiles with its listed fileItems once and starts uploads or
 * downloads to match, with no rescheduling. An empty listing sends every local entry up in one
 * UploadTask. Otherwise listed items are fetched unless a same-named local copy in Downloads is
 * strictly newer, and unlisted local names are uploaded one task each.
 */
package app.sync.upload;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;

/**
 * One sync pass for FtpSyncReceiver using the supplied Context. Unlike the AutoSyncService pass,
 * directories in localFiles are not filtered out.
 */
public final class FileSyncTask implements Runnable {

    public final FtpSyncReceiver ftpSyncReceiver;

    /**
     * Provides the package name for the FileProvider authority and is passed to every UploadTask
     * and downloadFile call.
     */
    public final Context context;

    @Override
    public final void run() {
        // With an empty list, every localFiles entry is uploaded in a single task.
        if (ftpSyncReceiver.fileItems.size() == 0) {
            ArrayList<Uri> uris = new ArrayList<Uri>();
            for (File file : ftpSyncReceiver.localFiles) {
                // The URI path is the relative sdcard/<Downloads>/<name>; only each entry's name
                // is reused.
                uris.add(FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File("sdcard" + File.separator + Environment.DIRECTORY_DOWNLOADS + "/" + file.getName())));
            }
            ftpSyncReceiver.new UploadTask(context, uris, ftpSyncReceiver.destinationFolderId, ftpSyncReceiver.destinationPath, ftpSyncReceiver.destinationAccount, ftpSyncReceiver.destinationProvider).execute(new String[0]);
        } else if (ftpSyncReceiver.fileItems.size() > 0) {
            for (int i = 0; i < ftpSyncReceiver.fileItems.size(); i++) {
                File downloadsDir = new File("sdcard" + File.separator + Environment.DIRECTORY_DOWNLOADS);
                // An item present in Downloads but matched by no localFiles name, ignoring case,
                // gets no action.
                if (new File(downloadsDir, ftpSyncReceiver.fileItems.get(i).displayName).exists()) {
                    for (File localFile : ftpSyncReceiver.localFiles) {
                        // Each case-insensitive match acts separately, so names that differ only
                        // in case cause repeated uploads or downloads.
                        if (localFile.getName().equalsIgnoreCase(ftpSyncReceiver.fileItems.get(i).displayName)) {
                            // The comparison is strict: equal values, say 3000 and 3000, fall
                            // through to the download branch.
                            if (new File(localFile.getAbsolutePath()).lastModified() > ftpSyncReceiver.parseTimestamp(ftpSyncReceiver.fileItems.get(i).serverDate)) {
                                ArrayList<Uri> uris = new ArrayList<Uri>();
                                uris.add(FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File("sdcard" + File.separator + Environment.DIRECTORY_DOWNLOADS + "/" + localFile.getName())));
                                ftpSyncReceiver.new UploadTask(context, uris, ftpSyncReceiver.destinationFolderId, ftpSyncReceiver.destinationPath, ftpSyncReceiver.destinationAccount, ftpSyncReceiver.destinationProvider).execute(new String[0]);
                            } else {
                                // The download folder for destinationPath is created before each
                                // fetch.
                                ftpSyncReceiver.createDownloadDir(ftpSyncReceiver.destinationPath);
                                ftpSyncReceiver.downloadFile(ftpSyncReceiver.fileItems.get(i), context, ftpSyncReceiver.destinationPath);
                            }
                        }
                    }
                } else {
                    // No copy in Downloads: the item is fetched without any date check.
                    ftpSyncReceiver.createDownloadDir(ftpSyncReceiver.destinationPath);
                    ftpSyncReceiver.downloadFile(ftpSyncReceiver.fileItems.get(i), context, ftpSyncReceiver.destinationPath);
                }
            }
            for (File file : ftpSyncReceiver.localFiles) {
                // Local names that containsFileName does not find in the listing are each uploaded
                // in their own UploadTask.
                if (!ftpSyncReceiver.containsFileName(file.getName())) {
                    ArrayList<Uri> uris = new ArrayList<Uri>();
                    uris.add(FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File("sdcard" + File.separator + Environment.DIRECTORY_DOWNLOADS + "/" + file.getName())));
                    ftpSyncReceiver.new UploadTask(context, uris, ftpSyncReceiver.destinationFolderId, ftpSyncReceiver.destinationPath, ftpSyncReceiver.destinationAccount, ftpSyncReceiver.destinationProvider).execute(new String[0]);
                }
            }
        }
    }

    public FileSyncTask(FtpSyncReceiver ftpSyncReceiver, Context context) {
        this.ftpSyncReceiver = ftpSyncReceiver;
        this.context = context;
    }
}
