/*
 * One sharing target: its id, name and email, with read and edit rights.
 */
package app.filemanager.ui;

public class SharedWithEntry {
    public String id, name, email;
    public boolean canRead, canEdit;

    public SharedWithEntry() {

    }

    public SharedWithEntry(String id, String name, String email, boolean canRead, boolean canEdit) {
        this.id = id;
        this.name = name;
        this.email = email;
        this.canRead = canRead;
        this.canEdit = canEdit;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof SharedWithEntry) {
            SharedWithEntry that = (SharedWithEntry) o;

            // Equal when both rights match and the email, the id or the name agrees. The email and
            // the id count only if the other entry's value is non-empty. Two entries with the same
            // name and rights but different emails are still equal.
            return (!that.email.equals("") && that.email.equals(this.email) && (that.canRead == canRead) && (that.canEdit == canEdit)) ||
                    (!that.id.equals("") && that.id.equals(this.id) && (that.canRead == canRead) && (that.canEdit == canEdit)) ||
                    (that.name.equals(this.name) && (that.canRead == canRead) && (that.canEdit == canEdit));
        }

        return false;
    }
}
