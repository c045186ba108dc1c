/*
 * Holds one storage drive's name, type key, and used and total byte counts for the usage chart.
 */
package app.model;

public class DriveUsage {
    public String name;

    public long totalBytes;

    public long usedBytes;

    public String type;
}
