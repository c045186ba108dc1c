package app.contacts;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.model.NamedItem;

import com.mivinex.onyx.R;

public final class ContactItemClickListener implements AdapterView.OnItemClickListener {
    public final ContactsActivity activity;

    @Override
    public final void onItemClick(@SuppressWarnings("unused") AdapterView parent, @SuppressWarnings("unused") View view,
                                  int pos, @SuppressWarnings("unused") long id) {
        NamedItem contact = activity.contacts.get(pos);
        LayoutInflater layoutInflater = activity.activity.getLayoutInflater();
        androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(activity.activity, R.style.CustomAlertDialogLight);
        dialogBuilder.setTitle(R.string.details);
        View dialogLayout = layoutInflater.inflate(R.layout.modal_contact_details, activity.contentLayout, false);
        dialogBuilder.setView(dialogLayout);
        TextView details = dialogLayout.findViewById(R.id.contactName);
        details.setText(contact.name);
        if (contact.subFolders.size() > 0) {
            dialogLayout.findViewById(R.id.phoneContainer).setVisibility(View.VISIBLE);
            for (String phone : contact.subFolders) {
                TextView phoneView = new TextView(activity);
                phoneView.setText(phone);
                phoneView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                ((LinearLayout) dialogLayout.findViewById(R.id.phoneLinearLayout)).addView(phoneView);
            }
        } else {
            dialogLayout.findViewById(R.id.phoneContainer).setVisibility(View.GONE);
        }
        if (contact.files.size() > 0) {
            dialogLayout.findViewById(R.id.emailContainer).setVisibility(View.VISIBLE);
            for (String phone : contact.files) {
                TextView emailView = new TextView(activity);
                emailView.setText(phone);
                emailView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                ((LinearLayout) dialogLayout.findViewById(R.id.emailLinearLayout)).addView(emailView);
            }
        } else {
            dialogLayout.findViewById(R.id.emailContainer).setVisibility(View.GONE);
        }
        dialogBuilder.setNeutralButton(R.string.ok, DialogCancelClickListener.INSTANCE);
        androidx.appcompat.app.AlertDialog dialog = dialogBuilder.create();
        dialog.show();
        final Button positiveButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        LinearLayout.LayoutParams positiveButtonParams = (LinearLayout.LayoutParams) positiveButton.getLayoutParams();
        positiveButtonParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        positiveButton.setLayoutParams(positiveButtonParams);
    }

    public ContactItemClickListener(ContactsActivity activity) {
        super();
        this.activity = activity;
    }
}
