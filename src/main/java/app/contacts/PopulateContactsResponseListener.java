/*
 * Turns the server's getContacts reply into the contacts list shown by ContactsActivity. On
 * success it rebuilds activity.contacts from the data array, sorts it by name and sets a new
 * adapter on the list view, so list positions match what ContactItemClickListener reads. An
 * expired session triggers reauthenticate, and parse errors are reported through reportCrash. The
 * progress overlay is hidden on every path.
 */
package app.contacts;

import android.widget.ListView;

import app.model.Contact;
import app.model.SimpleTextAdapter;

import com.android.volley.Response;

import com.mivinex.onyx.R;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PopulateContactsResponseListener implements Response.Listener<JSONObject> {
    public final ContactsActivity activity;

    public PopulateContactsResponseListener(ContactsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onResponse(JSONObject response) {
        try {
            boolean success = response.getBoolean("success");
            if (success) {
                JSONArray data = response.getJSONArray("data");
                // A new list is created rather than clearing the old one, so the previous
                // adapter's list is left untouched while this one is built.
                activity.contacts = new ArrayList<>();
                for (int n = 0; n < data.length(); n++) {
                    JSONObject object = data.getJSONObject(n);
                    Contact contact = new Contact();
                    // Download keys are snake_case, unlike the camelCase keys that
                    // UploadContactsClickListener sends.
                    contact.id = object.getString("client_contact_id");
                    contact.name = object.getString("contact_name");
                    contact.phoneNumbers = new ArrayList<>();
                    JSONArray phones = object.getJSONArray("phone_numbers");
                    for (int i = 0; i < phones.length(); i++) {
                        String phone = phones.getString(i);
                        contact.phoneNumbers.add(phone);
                    }
                    contact.emails = new ArrayList<>();
                    JSONArray emails = object.getJSONArray("email_ids");
                    for (int i = 0; i < emails.length(); i++) {
                        String email = emails.getString(i);
                        contact.emails.add(email);
                    }
                    activity.contacts.add(contact);
                }
                // Sorting must happen before the adapter is built so that row positions and list
                // indexes agree.
                Collections.sort(activity.contacts, Contact.nameComparator);
                SimpleTextAdapter adapter = new SimpleTextAdapter(activity.activity, activity.contacts);
                ((ListView) activity.findViewById(R.id.contactsListView)).setAdapter(adapter);
            } else {
                String error = response.getString("error");
                // Only this exact message starts a re-login. Any other error just hides the
                // progress overlay.
                if (error.equals("Session Expired")) {
                    activity.reauthenticate();
                }
            }
        } catch (JSONException ex) {
            StringWriter sw = new StringWriter();
            ex.printStackTrace(new PrintWriter(sw));
            activity.reportCrash("populateContacts" + sw);
        } finally {
            activity.hideProgress();
        }
    }
}
