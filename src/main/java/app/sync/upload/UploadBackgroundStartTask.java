/*
 * Launches one upload for UploadBackgroundService, reading uriList and the dest fields when run
 * rather than at construction.
 */
package app.sync.upload;

import android.content.Context;

import com.mivinex.syndoclib.ui.utils.UploadBackgroundService;

import java.util.Objects;

/**
 * Starts one FtpUploadTask over the service's whole uriList, using the Context given at
 * construction.
 */
public final class UploadBackgroundStartTask implements Runnable {

    public final UploadBackgroundService service;
    /**
     * The caller's Context, handed to FtpUploadTask instead of the application context.
     */
    public final Context context;

    @Override
    public final void run() {
        // A null service fails here with NullPointerException before any task is built.
        Objects.requireNonNull(service);
        service.new FtpUploadTask(context, service.uriList, service.destId, service.destPath, service.destAccount, service.destProvider).execute(new String[0]);
    }

    public UploadBackgroundStartTask(UploadBackgroundService service, Context context) {
        this.service = service;
        this.context = context;
    }
}
