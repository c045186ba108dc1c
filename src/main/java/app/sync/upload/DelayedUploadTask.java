package app.sync.upload;

import com.mivinex.syndoclib.ui.utils.UploadService;

/**
 * Runs the upload again and posts scheduledRunnable for the next period after delay milliseconds.
 */
public final class DelayedUploadTask implements Runnable {

    public final UploadService service;
    public final int delay;

    @Override
    public final void run() {
        UploadService uploadService = service;
        uploadService.handler.postDelayed(uploadService.scheduledRunnable, delay);
        new Thread(new UploadStartTask(uploadService)).start();
    }

    public DelayedUploadTask(UploadService uploadService, int i) {
        this.service = uploadService;
        this.delay = i;
    }
}
