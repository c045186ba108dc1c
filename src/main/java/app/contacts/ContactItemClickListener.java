/*
 * Opens a details dialog when a row in the contacts list is tapped. The tapped position indexes
 * ContactsActivity.contacts, which is the same sorted list that PopulateContactsResponseListener
 * gives to the list adapter, so rows and contacts line up. Each tap inflates a fresh layout and
 * fills its name, phone and email sections from that contact. The dialog's single OK button
 * cancels it through DialogCancelClickListener and is stretched to full width after the dialog is
 * shown.
 */
package app.contacts;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.model.Contact;

import com.mivinex.onyx.R;

public final class ContactItemClickListener implements AdapterView.OnItemClickListener {
    public final ContactsActivity activity;

    @Override
    public final void onItemClick(@SuppressWarnings("unused") AdapterView parent, @SuppressWarnings("unused") View view,
                                  int pos, @SuppressWarnings("unused") long id) {
        // The list is read at click time, so a list replaced by a later fetch is picked up without
        // registering this listener again.
        Contact contact = activity.contacts.get(pos);
        LayoutInflater layoutInflater = activity.activity.getLayoutInflater();
        androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(activity.activity, R.style.CustomAlertDialogLight);
        dialogBuilder.setTitle(R.string.details);
        // Passing false inflates the view with the content layout's parameters without attaching
        // it, because the dialog takes the view.
        View dialogLayout = layoutInflater.inflate(R.layout.modal_contact_details, activity.contentLayout, false);
        dialogBuilder.setView(dialogLayout);
        TextView details = dialogLayout.findViewById(R.id.contactName);
        details.setText(contact.name);
        // A section with no entries is hidden entirely. Otherwise one full-width TextView is
        // appended per entry, so two numbers give two rows.
        if (contact.phoneNumbers.size() > 0) {
            dialogLayout.findViewById(R.id.phoneContainer).setVisibility(View.VISIBLE);
            for (String phone : contact.phoneNumbers) {
                TextView phoneView = new TextView(activity);
                phoneView.setText(phone);
                phoneView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                ((LinearLayout) dialogLayout.findViewById(R.id.phoneLinearLayout)).addView(phoneView);
            }
        } else {
            dialogLayout.findViewById(R.id.phoneContainer).setVisibility(View.GONE);
        }
        if (contact.emails.size() > 0) {
            dialogLayout.findViewById(R.id.emailContainer).setVisibility(View.VISIBLE);
            for (String email : contact.emails) {
                TextView emailView = new TextView(activity);
                emailView.setText(email);
                emailView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                ((LinearLayout) dialogLayout.findViewById(R.id.emailLinearLayout)).addView(emailView);
            }
        } else {
            dialogLayout.findViewById(R.id.emailContainer).setVisibility(View.GONE);
        }
        dialogBuilder.setNeutralButton(R.string.ok, DialogCancelClickListener.INSTANCE);
        androidx.appcompat.app.AlertDialog dialog = dialogBuilder.create();
        dialog.show();
        // The dialog's buttons exist only after show(), so the width change must come after it.
        // The cast relies on the button bar laying out its buttons in a LinearLayout.
        final Button neutralButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        LinearLayout.LayoutParams neutralButtonParams = (LinearLayout.LayoutParams) neutralButton.getLayoutParams();
        neutralButtonParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        neutralButton.setLayoutParams(neutralButtonParams);
    }

    public ContactItemClickListener(ContactsActivity activity) {
        super();
        this.activity = activity;
    }
}
