package app.util;

import android.content.Context;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

public final class FileUtils {

    /**
     * Returns the storage root of the second external files directory, or null if there is none
     */
    public static String getSecondaryStoragePath(Context context) {
        ArrayList<String> allSecStorPaths = new ArrayList<>();
        File[] externalFilesDirs = context.getExternalFilesDirs(null);

        for (File file : externalFilesDirs) {
            // getExternalFilesDirs returns null entries for storage volumes that are currently
            // unavailable.
            if (file == null) {
                continue;
            }
            // The storage root is the part before "/Android/"; a directory without it is skipped.
            int endPos = file.getAbsolutePath().indexOf("/Android/");
            if (endPos < 0) {
                continue;
            }
            allSecStorPaths.add(file.getAbsolutePath().substring(0, endPos));
        }

        // Null entries are skipped, so index 1 is the second available volume, not the second slot
        // of the array.
        if (allSecStorPaths.size() >= 2) {
            return allSecStorPaths.get(1);
        }
        return null;
    }


    /**
     * Given a size of the file in terms of bytes
     * returns the size as human-readable format
     */
    public static String formatFileSize(long sizeInBytes) {
        // Zero and negative sizes print a bare "0" with no unit.
        if (sizeInBytes <= 0) {
            return "0";
        }
        String[] units = new String[]{"B", "kB", "MB", "GB", "TB"};
        // digitGroups is the power of 1024: 1,536,000 bytes gives 2 and prints "1.5MB". Sizes of
        // 1024^5 bytes or more have no unit and throw.
        int digitGroups = (int) (Math.log10(sizeInBytes) / Math.log10(1024));
        DecimalFormat size = new DecimalFormat("#,##0.#");
        return size.format(sizeInBytes / Math.pow(1024, digitGroups)) + units[digitGroups];
    }

    /**
     * Returns true if the given code is between [200..300) (exclusive)
     */
    public static boolean isSuccessCode(int statusCode) {
        return statusCode >= 200 && statusCode < 300;
    }

    /**
     * Returns true if the given code is between [100..200) (exclusive)
     */
    public static boolean isInformationalCode(int statusCode) {
        return statusCode >= 100 && statusCode < 200;
    }

    /**
     * Checks that the specified object reference is not {@code null}
     *
     * @param field name of the value, used in the error message
     */
    public static <T> T requireNotNull(T obj, String field) {
        if (obj == null) {
            throw new IllegalArgumentException(field + " may not be null");
        }
        return obj;
    }

}
