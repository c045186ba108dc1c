package app.contacts;

import c.a.c.q;
import c.a.c.u;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class PopulateContactsErrorListener implements q.a_2 {
    public final ContactsActivity activity;

    public PopulateContactsErrorListener(ContactsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void a(u error) {
        StringWriter sw = new StringWriter();
        error.printStackTrace(new PrintWriter(sw));
        activity.reportCrash("populateContacts" + sw);
        activity.hideProgress();
    }
}
