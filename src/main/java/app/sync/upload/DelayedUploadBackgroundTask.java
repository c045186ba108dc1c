package app.sync.upload;

import android.content.Context;

import com.mivinex.syndoclib.ui.utils.UploadBackgroundService;

/**
 * Does no upload itself. It only posts the service's scheduledRunnable after delay milliseconds.
 */
public final class DelayedUploadBackgroundTask implements Runnable {

    public final UploadBackgroundService service;
    public final int delay;
    public final Context context;

    @Override
    public final void run() {
        UploadBackgroundService uploadBackgroundService = service;
        // A delay of 0 or less lets the handler run it as soon as its queue allows.
        uploadBackgroundService.handler.postDelayed(uploadBackgroundService.scheduledRunnable, delay);
    }

    public DelayedUploadBackgroundTask(UploadBackgroundService uploadBackgroundService, int i, Context context1) {
        this.service = uploadBackgroundService;
        this.delay = i;
        this.context = context1;
    }
}
