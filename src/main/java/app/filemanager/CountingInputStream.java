/*
 * Wraps an input stream and passes each read's result to the abstract onBytesRead hook, so
 * subclasses can track data as it flows through. Single-byte reads report 1, or -1 at the end.
 * Bulk reads report whatever count the wrapped stream returned, including -1. A second close
 * throws an IOException.
 */
package app.filemanager;

import java.io.IOException;
import java.io.InputStream;

public abstract class CountingInputStream extends InputStream {
    public final InputStream stream;
    /**
     * Only set to zero here; subclasses keep the running total inside onBytesRead.
     */
    public long bytesRead;
    public boolean closed;

    public CountingInputStream(InputStream stream) {
        this.stream = stream;
        this.bytesRead = 0;
        this.closed = false;
    }

    public abstract int onBytesRead(int bytesRead);

    @Override
    public int read() throws IOException {
        int b = stream.read();
        // one byte was read, or -1 at the end of the stream
        onBytesRead(b == -1 ? -1 : 1);
        return b;
    }

    @Override
    public int read(byte[] buffer, int offset, int bufferSize) throws IOException {
        int b = stream.read(buffer, offset, bufferSize);
        onBytesRead(b);
        return b;
    }

    @Override
    public void close() throws IOException {
        super.close();
        if (closed) {
            throw new IOException("already closed");
        }
        closed = true;
        stream.close();
    }
}
