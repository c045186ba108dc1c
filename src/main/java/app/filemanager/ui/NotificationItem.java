/*
 * Data for one notification row. details maps file paths to messages, and errorMessage is shown
 * when details is null.
 */
package app.filemanager.ui;

import java.util.HashMap;

public class NotificationItem {
    public String id;
    public String title;
    public HashMap<String, String> details;
    public String errorMessage;
    public int count;
}
