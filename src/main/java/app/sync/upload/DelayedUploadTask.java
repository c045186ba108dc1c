package app.sync.upload;

import com.mivinex.syndoclib.ui.utils.UploadService;

/**
 * Only posts scheduledRunnable after delay milliseconds. It performs no upload itself.
 */
public final class DelayedUploadTask implements Runnable {

    public final UploadService service;
    public final int delay;

    @Override
    public final void run() {
        UploadService uploadService = service;
        uploadService.handler.postDelayed(uploadService.scheduledRunnable, delay);
    }

    public DelayedUploadTask(UploadService uploadService, int i) {
        this.service = uploadService;
        this.delay = i;
    }
}
