package app.filemanager;

import java.io.InputStream;

/** A pass-thru input stream that can watch input as it processes */
public class UploadProgressInputStream extends CountingInputStream {

    public final FileUploadTask owner;

    public long progress;
    public final long totalLength;

    /**
     * Wraps the given stream and reports the percentage read to the owning task
     */
    public UploadProgressInputStream(FileUploadTask task, InputStream in, long totalLength) {
        super(in);
        this.owner = task;
        progress = 0;
        this.totalLength = totalLength;
    }

    @Override
    public int onBytesRead(int bytesRead) {
        // End of stream (-1) and empty reads publish nothing.
        if (bytesRead > 0) {
            // The running total becomes a rounded percent; for example, 512 of 2048 bytes gives
            // 25.
            progress = Math.round((this.bytesRead += bytesRead) * 100.0F / totalLength);
            FileUploadTask.postProgress(owner, new String[]{String.valueOf(progress)});
        }
        return bytesRead;
    }
}
