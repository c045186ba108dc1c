package app.filemanager;

import com.mivinex.syndoclib.ui.filemanager.FileManagerActivity;

/** does the actual auto-refreshing */
public final class RecreateRunnable implements Runnable {
    public final FileManagerActivity activity;

    public RecreateRunnable(FileManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Each run reposts autoRefreshTask, so refreshes repeat until that task is removed from
        // the handler.
        activity.recreate();
        // run the auto-refresh task again in 60 seconds
        activity.handler.postDelayed(activity.autoRefreshTask, 60000L);
    }
}
