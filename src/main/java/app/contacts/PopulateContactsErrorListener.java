/*
 * Handles a failed contacts fetch by sending the Volley error's stack trace through reportCrash
 * and hiding the progress overlay. The current contacts list is left unchanged.
 */
package app.contacts;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class PopulateContactsErrorListener implements Response.ErrorListener {
    public final ContactsActivity activity;

    public PopulateContactsErrorListener(ContactsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        StringWriter sw = new StringWriter();
        error.printStackTrace(new PrintWriter(sw));
        activity.reportCrash("populateContacts" + sw);
        activity.hideProgress();
    }
}
