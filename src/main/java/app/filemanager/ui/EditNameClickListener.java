/*
 * Turns an account row's name label into an editable text field when its edit icon is tapped. It
 * takes the activity-wide edit lock, styles the field from the dark_theme preference and swaps the
 * edit icon for confirm and cancel icons. It wires those icons to DisplayNameCancelListener and
 * DisplayNameSaveListener, which receive the same views and the original name so they can finish
 * the edit.
 */
package app.filemanager.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.InputType;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.mivinex.onyx.R;
import com.mivinex.syndoclib.ui.dashboard.DashboardActivity;

public final class EditNameClickListener implements View.OnClickListener {
    public final AccountAdapter owner;
    public final ImageView cancelIcon;
    public final String accountName;
    public final ImageView confirmIcon;
    public final TextInputLayout nameLayout;
    public final String provider;
    public final TextView nameView;
    public final ImageView editIcon;

    public EditNameClickListener(AccountAdapter owner, TextView nameView, ImageView editIcon, ImageView confirmIcon, ImageView cancelIcon, String accountName, TextInputLayout nameLayout, String provider) {
        this.owner = owner;
        this.nameView = nameView;
        this.editIcon = editIcon;
        this.confirmIcon = confirmIcon;
        this.cancelIcon = cancelIcon;
        this.accountName = accountName;
        this.nameLayout = nameLayout;
        this.provider = provider;
    }

    @Override
    public final void onClick(View it) {
        // The adapter's context must be a DashboardActivity, or this cast throws
        // ClassCastException.
        DashboardActivity activity = (DashboardActivity) owner.context;
        // editInProgress on the activity acts as one edit lock for the whole list. While it is set,
        // taps on any row's edit icon do nothing. It is set here before the field becomes
        // editable.
        if (!activity.editInProgress) {
            activity.editInProgress = true;
            nameView.setInputType(InputType.TYPE_CLASS_TEXT);
            SharedPreferences prefs = activity.getSharedPreferences(activity.getString(R.string.user_pref_name), Context.MODE_PRIVATE);
            // Only the stored string "true" counts as dark mode. A missing key gives null and so
            // light mode.
            boolean darkMode = "true".equals(prefs.getString("dark_theme", null));
            if (darkMode) {
                nameView.setBackgroundResource(0);
                nameView.setTextColor(Color.WHITE);
            } else {
                nameView.setBackgroundResource(android.R.drawable.editbox_background);
                nameView.setTextColor(Color.BLACK);
            }
            nameView.setCursorVisible(true);
            editIcon.setVisibility(View.GONE);
            confirmIcon.setVisibility(View.VISIBLE);
            cancelIcon.setVisibility(View.VISIBLE);
            // New listeners are made on each edit start, and each holds this row's original
            // accountName and views. The cancel listener also gets the activity, whose
            // editInProgress lock this method has just set.
            cancelIcon.setOnClickListener(new DisplayNameCancelListener(nameView, accountName, nameLayout, editIcon, confirmIcon, cancelIcon, activity));
            confirmIcon.setOnClickListener(new DisplayNameSaveListener(owner, accountName, nameView, provider, editIcon, cancelIcon, confirmIcon, nameLayout));
        }
    }
}
