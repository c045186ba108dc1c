/*
 * Holds what the upload dialog's click, response and error listeners share: the dashboard, the
 * contacts to send, and the dialog that the response listener dismisses.
 */
package app.contacts;

import com.mivinex.onyx.ui.dashboard.DashboardActivityPro;

import app.model.Contact;

import java.util.ArrayList;

public class ContactsUploadState {
    public final DashboardActivityPro activity;

    public final ArrayList<Contact> contacts;

    public androidx.appcompat.app.AlertDialog dialog;

    public ContactsUploadState(DashboardActivityPro activity) {
        super();
        this.contacts = new ArrayList<>();
        this.activity = activity;
    }
}
