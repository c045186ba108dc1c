package app.model;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * One contact: its id, its name, its phone numbers and its e-mail addresses.
 */
public class Contact {
    public String id;
    public String name;
    public ArrayList<String> phoneNumbers = new ArrayList<>();
    public ArrayList<String> emails = new ArrayList<>();

    /** Case-insensitive order by name; a missing name sorts first. */
    public static final Comparator<Contact> nameComparator = (a, b) ->
            (a.name == null ? "" : a.name).compareToIgnoreCase(b.name == null ? "" : b.name);
}
