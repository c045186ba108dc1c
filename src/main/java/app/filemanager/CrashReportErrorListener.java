package app.filemanager;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashReportErrorListener implements c.a.c.q.a_2 {

    public final FileUploadTask task;

    public CrashReportErrorListener(FileUploadTask task) {
        this.task = task;
    }

    @Override
    public void a(c.a.c.u error)
    {
        StringWriter sw = new StringWriter();
        error.printStackTrace(new PrintWriter(sw));

        task.reportCrash(sw.toString());
    }
}
