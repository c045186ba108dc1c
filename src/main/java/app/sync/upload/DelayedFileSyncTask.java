/*
 * Reposts FtpSyncReceiver's scheduledRunnable after delay milliseconds, then runs a two-way sync
 * pass between localFiles and the listed fileItems using the Context passed in. Unlike the
 * AutoSyncService passes, directories are not skipped: each localFiles entry gets a FileProvider
 * URI. Listed items are downloaded unless a same-named local file in Downloads is strictly newer,
 * and local names absent from the listing are uploaded one UploadTask each.
 */
package app.sync.upload;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;

public final class DelayedFileSyncTask implements Runnable {

    public final FtpSyncReceiver ftpSyncReceiver;
    /**
     * Milliseconds handed to postDelayed on every run.
     */
    public final int delay;
    /**
     * Used both to build FileProvider URIs, with its package name as the authority prefix, and to
     * start uploads and downloads.
     */
    public final Context context;

    @Override
    public final void run() {
        // Posting before the sync work keeps the schedule alive even if the pass below throws.
        // Schedule the next run before syncing
        ftpSyncReceiver.handler.postDelayed(ftpSyncReceiver.scheduledRunnable, delay);
        // With an empty list, all localFiles entries, directories included, go into one upload
        // task.
        if (ftpSyncReceiver.fileItems.size() == 0) {
            ArrayList<Uri> uris = new ArrayList<Uri>();
            for (File file : ftpSyncReceiver.localFiles) {
                // The path is relative, sdcard/<Downloads>/<name>, so only each file's name is
                // kept from localFiles.
                uris.add(
                        FileProvider.getUriForFile(context,
                                context.getPackageName() + ".provider",
                                new File("sdcard" + File.separator
                                        + Environment.DIRECTORY_DOWNLOADS + "/" + file.getName())
                        )
                );
            }
            ftpSyncReceiver.new UploadTask(context, uris, ftpSyncReceiver.destinationFolderId, ftpSyncReceiver.destinationPath, ftpSyncReceiver.destinationAccount, ftpSyncReceiver.destinationProvider).execute(new String[0]);
        } else if (ftpSyncReceiver.fileItems.size() > 0) {
            for (int i = 0; i < ftpSyncReceiver.fileItems.size(); i++) {
                File downloadsDir = new File("sdcard" + File.separator + Environment.DIRECTORY_DOWNLOADS);
                // If the item exists in Downloads but no localFiles name matches it ignoring case,
                // the item is left alone for this pass.
                if (new File(downloadsDir, ftpSyncReceiver.fileItems.get(i).displayName).exists()) {
                    for (File localFile : ftpSyncReceiver.localFiles) {
                        if (localFile.getName().equalsIgnoreCase(ftpSyncReceiver.fileItems.get(i).displayName)) {
                            // Ties go to the server: a local lastModified equal to
                            // parseTimestamp's result, for example both 2000, takes the download
                            // branch.
                            if (new File(localFile.getAbsolutePath()).lastModified() > ftpSyncReceiver.parseTimestamp(ftpSyncReceiver.fileItems.get(i).serverDate)) {
                                ArrayList<Uri> uris = new ArrayList<Uri>();
                                uris.add(
                                        FileProvider.getUriForFile(context,
                                                context.getPackageName() + ".provider",
                                                new File("sdcard" + File.separator
                                                        + Environment.DIRECTORY_DOWNLOADS + "/" + localFile.getName())
                                        )
                                );
                                // Each newer local file gets its own UploadTask, not a shared
                                // batch.
                                ftpSyncReceiver.new UploadTask(context, uris, ftpSyncReceiver.destinationFolderId, ftpSyncReceiver.destinationPath, ftpSyncReceiver.destinationAccount, ftpSyncReceiver.destinationProvider).execute(new String[0]);
                            } else {
                                ftpSyncReceiver.createDownloadDir(ftpSyncReceiver.destinationPath);
                                // createDownloadDir runs before every download, including when an
                                // earlier item in this pass already created the folder.
                                ftpSyncReceiver.downloadFile(ftpSyncReceiver.fileItems.get(i), context, ftpSyncReceiver.destinationPath);
                            }
                        }
                    }
                } else {
                    // Not found in Downloads: the item is always fetched, with no date check.
                    ftpSyncReceiver.createDownloadDir(ftpSyncReceiver.destinationPath);
                    ftpSyncReceiver.downloadFile(ftpSyncReceiver.fileItems.get(i), context, ftpSyncReceiver.destinationPath);
                }
            }
            for (File file : ftpSyncReceiver.localFiles) {
                // containsFileName decides whether a local name is already listed; unlisted ones
                // are uploaded separately.
                if (!ftpSyncReceiver.containsFileName(file.getName())) {
                    ArrayList<Uri> uris = new ArrayList<Uri>();
                    uris.add(
                            FileProvider.getUriForFile(context,
                                    context.getPackageName() + ".provider",
                                    new File("sdcard" + File.separator
                                            + Environment.DIRECTORY_DOWNLOADS + "/" + file.getName())
                            )
                    );
                    ftpSyncReceiver.new UploadTask(context, uris, ftpSyncReceiver.destinationFolderId, ftpSyncReceiver.destinationPath, ftpSyncReceiver.destinationAccount, ftpSyncReceiver.destinationProvider).execute(new String[0]);
                }
            }
        }
    }

    public DelayedFileSyncTask(FtpSyncReceiver ftpSyncReceiver, int delay, Context context) {
        this.ftpSyncReceiver = ftpSyncReceiver;
        this.delay = delay;
        this.context = context;
    }
}
