/*
 * Launches one upload for UploadService, reading uriList and the dest fields at run time;
 * DelayedUploadTask runs it on a new thread.
 */
package app.sync.upload;

import com.mivinex.syndoclib.ui.utils.UploadService;

import java.util.Objects;

/**
 * Starts a single FtpUploadTask covering the service's entire uriList, using the application
 * context.
 */
public final class UploadStartTask implements Runnable {

    public final UploadService uploadService;

    @Override
    public final void run() {
        // Throws NullPointerException before any task is built if no service was given.
        Objects.requireNonNull(uploadService);
        uploadService.new FtpUploadTask(uploadService.getApplicationContext(), uploadService.uriList, uploadService.destId, uploadService.destPath, uploadService.destAccount, uploadService.destProvider).execute(new String[0]);
    }

    public UploadStartTask(UploadService uploadService) {
        this.uploadService = uploadService;
    }
}
