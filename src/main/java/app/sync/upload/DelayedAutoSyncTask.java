/*
 * Reposts the service's syncRunnable on its handler after delay milliseconds, then runs the same
 * two-way pass as AutoSyncTask over localFiles and fileList. An empty listing uploads all
 * non-directory local files in one FileUploadTask. Otherwise each listed item is downloaded unless
 * a same-named local copy in Downloads is newer, and local names missing from the listing are
 * uploaded one task each.
 */
package app.sync.upload;

import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.mivinex.syndoclib.ui.utils.AutoSyncService;

import java.io.File;
import java.util.ArrayList;

public final class DelayedAutoSyncTask implements Runnable {

    public final AutoSyncService autoSyncService;
    /**
     * Milliseconds until the next syncRunnable post; every repost from this instance uses the same
     * value.
     */
    public final int delay;

    @Override
    public final void run() {
        // Posting first means an exception later in this pass still leaves the next run scheduled.
        // Schedule the next run before syncing
        autoSyncService.handler.postDelayed(autoSyncService.syncRunnable, delay);
        // An empty fileList leaves nothing to compare against, so every non-directory local file
        // is sent in a single batch, even when that batch is empty.
        if (autoSyncService.fileList.size() == 0) {
            ArrayList<Uri> uris = new ArrayList<Uri>();
            for (File file : autoSyncService.localFiles) {
                if (!file.isDirectory()) {
                    uris.add(
                            FileProvider.getUriForFile(autoSyncService.getApplicationContext(),
                                    autoSyncService.getApplicationContext().getPackageName() + ".provider",
                                    new File("sdcard" + File.separator
                                            + Environment.DIRECTORY_DOWNLOADS + "/" + file.getName())
                            )
                    );
                }
            }
            autoSyncService.new FileUploadTask(autoSyncService.getApplicationContext(), uris, autoSyncService.destFolderId, autoSyncService.destPath, autoSyncService.destAccount, autoSyncService.destProvider).execute(new String[0]);
        } else if (autoSyncService.fileList.size() > 0) {
            for (int i = 0; i < autoSyncService.fileList.size(); i++) {
                File downloadsDir = new File("sdcard" + File.separator + Environment.DIRECTORY_DOWNLOADS);
                // An item present in Downloads but matched by no localFiles name, ignoring case,
                // is neither uploaded nor downloaded.
                if (new File(downloadsDir, autoSyncService.fileList.get(i).displayName).exists()) {
                    for (File localFile : autoSyncService.localFiles) {
                        if (localFile.getName().equalsIgnoreCase(autoSyncService.fileList.get(i).displayName)) {
                            // The local file wins only when strictly newer: if lastModified and
                            // the parsed serverDate are both 5000, the else branch downloads the
                            // item.
                            if (new File(localFile.getAbsolutePath()).lastModified() > autoSyncService.parseDate(autoSyncService.fileList.get(i).serverDate)) {
                                ArrayList<Uri> uris = new ArrayList<Uri>();
                                // A directory contributes no URI, but the task on the next step
                                // still starts.
                                if (!localFile.isDirectory()) {
                                    uris.add(
                                            FileProvider.getUriForFile(autoSyncService.getApplicationContext(),
                                                    autoSyncService.getApplicationContext().getPackageName() + ".provider",
                                                    new File("sdcard" + File.separator
                                                            + Environment.DIRECTORY_DOWNLOADS + "/" + localFile.getName())
                                            )
                                    );
                                }
                                autoSyncService.new FileUploadTask(autoSyncService.getApplicationContext(), uris, autoSyncService.destFolderId, autoSyncService.destPath, autoSyncService.destAccount, autoSyncService.destProvider).execute(new String[0]);
                            } else {
                                autoSyncService.createDownloadDir(autoSyncService.destPath);
                                autoSyncService.downloadFile(autoSyncService.fileList.get(i), autoSyncService.destPath);
                            }
                        }
                    }
                } else {
                    // Missing locally: create the download folder for destPath, then fetch the
                    // listed item into it.
                    autoSyncService.createDownloadDir(autoSyncService.destPath);
                    autoSyncService.downloadFile(autoSyncService.fileList.get(i), autoSyncService.destPath);
                }
            }
            for (File file : autoSyncService.localFiles) {
                // Each local name that containsFileName does not find in the listing gets its own
                // upload task.
                if (!autoSyncService.containsFileName(file.getName())) {
                    ArrayList<Uri> uris = new ArrayList<Uri>();
                    if (!file.isDirectory()) {
                        uris.add(
                                FileProvider.getUriForFile(autoSyncService.getApplicationContext(),
                                        autoSyncService.getApplicationContext().getPackageName() + ".provider",
                                        new File("sdcard" + File.separator
                                                + Environment.DIRECTORY_DOWNLOADS + "/" + file.getName())
                                )
                        );
                    }
                    autoSyncService.new FileUploadTask(autoSyncService.getApplicationContext(), uris, autoSyncService.destFolderId, autoSyncService.destPath, autoSyncService.destAccount, autoSyncService.destProvider).execute(new String[0]);
                }
            }
        }
    }

    public DelayedAutoSyncTask(AutoSyncService autoSyncService, int delay) {
        this.autoSyncService = autoSyncService;
        this.delay = delay;
    }
}
