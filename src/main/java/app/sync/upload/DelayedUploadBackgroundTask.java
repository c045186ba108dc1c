package app.sync.upload;

import android.content.Context;

import com.mivinex.syndoclib.ui.utils.UploadBackgroundService;

/**
 * Runs the upload again and posts the service's scheduledRunnable for the next period after delay
 * milliseconds.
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
        new Thread(new UploadBackgroundStartTask(uploadBackgroundService, context)).start();
    }

    public DelayedUploadBackgroundTask(UploadBackgroundService uploadBackgroundService, int i, Context context1) {
        this.service = uploadBackgroundService;
        this.delay = i;
        this.context = context1;
    }
}
