package app.sync.upload;

import com.mivinex.syndoclib.ui.utils.UploadService;

/**
 * Runs the upload again and posts scheduledRunnable for the next period after delay milliseconds.
 */
public final class DelayedUploadTask implements Runnable {

    public final UploadService uploadService;
    public final int delay;

    @Override
    public final void run() {
        uploadService.handler.postDelayed(uploadService.scheduledRunnable, delay);
        new Thread(new UploadStartTask(uploadService)).start();
    }

    public DelayedUploadTask(UploadService uploadService, int delay) {
        this.uploadService = uploadService;
        this.delay = delay;
    }
}
