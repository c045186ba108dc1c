/*
 * Posting comes first, then a new Thread runs UploadBackgroundStartTask with the stored Context,
 * so the handler's thread only schedules and does not build the upload task itself.
 */
package app.sync.upload;

import android.content.Context;

import com.mivinex.syndoclib.ui.utils.UploadBackgroundService;

/**
 * Runs the upload again and posts the service's scheduledRunnable for the next period after delay
 * milliseconds.
 */
public final class DelayedUploadBackgroundTask implements Runnable {

    public final UploadBackgroundService uploadBackgroundService;
    public final int delay;
    public final Context context;

    @Override
    public final void run() {
        uploadBackgroundService.handler.postDelayed(uploadBackgroundService.scheduledRunnable, delay);
        // A fresh thread is started on each run; nothing here waits for it or stops an earlier one
        // that is still running.
        new Thread(new UploadBackgroundStartTask(uploadBackgroundService, context)).start();
    }

    public DelayedUploadBackgroundTask(UploadBackgroundService uploadBackgroundService, int delay, Context context) {
        this.uploadBackgroundService = uploadBackgroundService;
        this.delay = delay;
        this.context = context;
    }
}
