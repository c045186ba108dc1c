package app.sync.upload;

import com.mivinex.syndoclib.ui.utils.UploadBackgroundService;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Callback for handling upload errors.
 */
public class BackgroundUploadErrorListener implements c.a.c.q.a_2 {

    public final UploadBackgroundService service;

    public BackgroundUploadErrorListener(UploadBackgroundService service) {
        this.service = service;
    }

    @Override
    public void a(c.a.c.u uError) {
        StringWriter errors = new StringWriter();
        uError.printStackTrace(new PrintWriter(errors));
        this.service.reportCrash("callForStoringFile", errors.toString());
    }
}
