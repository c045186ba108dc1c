/*
 * Runs one two-way sync pass between AutoSyncService's localFiles and its listed remote items in
 * fileList, both read from the shared service. With an empty listing, every non-directory local
 * file goes up in one FileUploadTask. Otherwise each listed item is either downloaded or, when a
 * same-named local copy is newer, uploaded. After that, each local file that containsFileName does
 * not find in the listing is uploaded, each through its own FileUploadTask.
 */
package app.sync.upload;

import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.mivinex.syndoclib.ui.utils.AutoSyncService;

import java.io.File;
import java.util.ArrayList;

public final class AutoSyncTask implements Runnable {

    public final AutoSyncService autoSyncService;

    @Override
    public final void run() {
        if (autoSyncService.fileList.size() == 0) {
            ArrayList<Uri> uris = new ArrayList<Uri>();
            for (File file : autoSyncService.localFiles) {
                if (!file.isDirectory()) {
                    // Each URI uses the provider authority packageName + ".provider" and the
                    // relative path sdcard/<Downloads>/<name>, so only the file's name is kept,
                    // not the directory it was listed from.
                    uris.add(
                            FileProvider.getUriForFile(autoSyncService.getApplicationContext(),
                                    autoSyncService.getApplicationContext().getPackageName() + ".provider",
                                    new File("sdcard" + File.separator
                                            + Environment.DIRECTORY_DOWNLOADS + "/" + file.getName())
                            )
                    );
                }
            }
            // This starts even when uris is empty, e.g. when localFiles holds only directories.
            autoSyncService.new FileUploadTask(autoSyncService.getApplicationContext(), uris, autoSyncService.destFolderId, autoSyncService.destPath, autoSyncService.destAccount, autoSyncService.destProvider).execute(new String[0]);
        } else if (autoSyncService.fileList.size() > 0) {
            for (int i = 0; i < autoSyncService.fileList.size(); i++) {
                File downloadsDir = new File("sdcard" + File.separator + Environment.DIRECTORY_DOWNLOADS);
                // Existence is checked in the Downloads folder; if the file exists but no
                // localFiles name matches the item ignoring case, nothing happens for this item.
                if (new File(downloadsDir, autoSyncService.fileList.get(i).displayName).exists()) {
                    for (File localFile : autoSyncService.localFiles) {
                        // Every case-insensitive match acts on its own, so two local names that
                        // differ only in case each trigger an upload or a download.
                        if (localFile.getName().equalsIgnoreCase(autoSyncService.fileList.get(i).displayName)) {
                            // Local copy is newer than the listed one: upload it, otherwise fetch the listed one
                            if (new File(localFile.getAbsolutePath()).lastModified() > autoSyncService.parseDate(autoSyncService.fileList.get(i).serverDate)) {
                                ArrayList<Uri> uris = new ArrayList<Uri>();
                                // A matching directory adds no URI, yet the upload task below
                                // still starts with an empty list.
                                if (!localFile.isDirectory()) {
                                    uris.add(
                                            FileProvider.getUriForFile(autoSyncService.getApplicationContext(),
                                                    autoSyncService.getApplicationContext().getPackageName() + ".provider",
                                                    new File("sdcard" + File.separator
                                                            + Environment.DIRECTORY_DOWNLOADS + "/" + localFile.getName())
                                            )
                                    );
                                }
                                // Each newer local file gets its own FileUploadTask rather than
                                // joining a batch.
                                autoSyncService.new FileUploadTask(autoSyncService.getApplicationContext(), uris, autoSyncService.destFolderId, autoSyncService.destPath, autoSyncService.destAccount, autoSyncService.destProvider).execute(new String[0]);
                            } else {
                                // The comparison is strict: if lastModified and the parsed server
                                // date are both 1000, the listed item is downloaded, not uploaded.
                                autoSyncService.createDownloadDir(autoSyncService.destPath);
                                autoSyncService.downloadFile(autoSyncService.fileList.get(i), autoSyncService.destPath);
                            }
                        }
                    }
                } else {
                    // No local copy in Downloads: the download folder for destPath is created
                    // first, then the item is fetched there.
                    autoSyncService.createDownloadDir(autoSyncService.destPath);
                    autoSyncService.downloadFile(autoSyncService.fileList.get(i), autoSyncService.destPath);
                }
            }
            // Upload local files that are not in the listed files
            for (File file : autoSyncService.localFiles) {
                // containsFileName decides membership in the listing; directories absent from it
                // still start a task, with an empty URI list.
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

    public AutoSyncTask(AutoSyncService autoSyncService) {
        this.autoSyncService = autoSyncService;
    }
}
