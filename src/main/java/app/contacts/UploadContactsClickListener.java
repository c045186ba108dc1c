/*
 * Uploads the contacts gathered by the dashboard when the upload dialog's button is pressed. It
 * builds an addContacts body keyed by this device's ANDROID_ID, shows progress, and posts the body
 * to the same contacts endpoint that the download uses. UploadContactsResponseListener and
 * UploadContactsErrorListener finish the flow through the shared ContactsUploadState.
 */
package app.contacts;

import android.content.DialogInterface;
import android.provider.Settings;
import android.util.Log;

import app.model.Contact;

import com.android.volley.Request;

import com.mivinex.onyx.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UploadContactsClickListener implements DialogInterface.OnClickListener {
    public final ContactsUploadState state;

    public UploadContactsClickListener(ContactsUploadState state) {
        super();
        this.state = state;
    }

    @Override
    public final void onClick(@SuppressWarnings("unused") DialogInterface dialog, @SuppressWarnings("unused") int which) {
        // This value is sent as deviceId, the same key that fetchContacts sends when it reads
        // contacts back.
        String androidId = Settings.Secure.getString(state.activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        JSONObject json = new JSONObject();
        try {
            JSONArray contacts = new JSONArray();
            for (Contact contact : state.contacts) {
                JSONObject contactData = new JSONObject();
                // Each contact becomes {clientContactId, contactName, phoneNumbers, emailIds}, and
                // a contact with no phones or emails is sent with empty arrays.
                contactData.put("clientContactId", contact.id);
                contactData.put("contactName", contact.name);
                JSONArray phones = new JSONArray();
                for (String phone : contact.phoneNumbers) {
                    phones.put(phone);
                }
                JSONArray emails = new JSONArray();
                for (String email : contact.emails) {
                    emails.put(email);
                }
                contactData.put("phoneNumbers", phones);
                contactData.put("emailIds", emails);
                contacts.put(contactData);
            }
            json.put("action", "addContacts");
            json.put("deviceId", androidId);
            json.put("contacts", contacts);
        } catch (JSONException ex) {
            Log.v("Upload Contacts", ex.getMessage());
        }

        String url = state.activity.getString(R.string.contacts_controller_url);
        // Progress is shown before the request is queued, and both listeners hide it.
        state.activity.showProgress();
        Request<JSONObject> request = new com.android.volley.toolbox.JsonObjectRequest(Request.Method.POST, url, json,
                new UploadContactsResponseListener(state), new UploadContactsErrorListener(state));
        // Zero retries means a failed upload is not sent a second time.
        request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(0, 0, 1.0F));
        state.activity.requestQueue.add(request);
    }
}
