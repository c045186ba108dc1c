/*
 * Lazily creates one shared instance whose files array FtpSyncReceiver reads as its local file
 * selection.
 */
package app.sync.upload;

import java.io.File;

public class StorageSelection {
    public static StorageSelection instance = null;
    public File[] files;

    public static StorageSelection getInstance() {
        if (instance == null) {
            instance = new StorageSelection();
        }
        return instance;
    }
}
