package app.model;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * One contact: path holds the contact id, subFolders its phone numbers and files its e-mail
 * addresses.
 */
public class NamedItem {
    public String path;
    public String name;
    public ArrayList<String> subFolders = new ArrayList<>();
    public ArrayList<String> files = new ArrayList<>();

    /** Case-insensitive order by name; a missing name sorts first. */
    public static final Comparator<NamedItem> nameComparator = (a, b) ->
            (a.name == null ? "" : a.name).compareToIgnoreCase(b.name == null ? "" : b.name);
}
