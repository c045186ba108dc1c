package app.filemanager.ui;

import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.textfield.TextInputLayout;
import com.mivinex.onyx.R;

import java.util.ArrayList;

/**
 * Dashboard list of linked accounts. Each row has a provider icon, an editable name, open or
 * reauthenticate, and remove.
 */
public class AccountAdapter extends ArrayAdapter<FileItem> {
    public final Context context;
    /**
     * Holds the user given to the constructor. It is sent as "username" and used when removing an
     * account.
     */
    public final String username;
    public final String role;

    public AccountAdapter(Context context, ArrayList<FileItem> accounts, String user, String role) {
        super(context, 0, accounts);
        this.context = context;
        this.username = user;
        this.role = role;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // Get the data item for this position
        final FileItem item = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.dashboard_accounts_list_item, parent, false);
        }

        // A true expired flag shows reauthenticate instead of open.
        boolean expired = item.expired;
        final String name = item.name;
        // The item's provider holds the provider key. It picks the icon and is passed on as the
        // account's provider.
        final String provider = item.provider;
        // Lookup view for data population
        ImageView gdriveIcon = convertView.findViewById(R.id.gdriveIcon);
        ImageView onedriveIcon = convertView.findViewById(R.id.onedriveIcon);
        ImageView dropboxIcon = convertView.findViewById(R.id.dropboxIcon);
        ImageView boxIcon = convertView.findViewById(R.id.boxIcon);
        ImageView s3driveIcon = convertView.findViewById(R.id.s3driveIcon);
        ImageView mivinexIcon = convertView.findViewById(R.id.mivinexIcon);
        TextInputLayout accountNameLayout = convertView.findViewById(R.id.accountNameLayout);
        ImageView editCancelIcon = convertView.findViewById(R.id.editCancel);
        ImageView editConfirmIcon = convertView.findViewById(R.id.editConfirm);
        TextView accountNameLabel = convertView.findViewById(R.id.accountName);

        // Reset to read-only with no background on every bind, so a recycled row never stays in
        // edit mode.
        accountNameLabel.setInputType(InputType.TYPE_NULL);
        accountNameLabel.setBackgroundResource(0);

        // Every icon is hidden first because the row may be recycled, and the switch shows at most
        // one. Appending "" turns a null provider into "null", which matches no case. The switch then
        // does not throw and every icon stays hidden.
        gdriveIcon.setVisibility(View.GONE);
        onedriveIcon.setVisibility(View.GONE);
        dropboxIcon.setVisibility(View.GONE);
        boxIcon.setVisibility(View.GONE);
        s3driveIcon.setVisibility(View.GONE);
        mivinexIcon.setVisibility(View.GONE);
        editCancelIcon.setVisibility(View.GONE);
        editConfirmIcon.setVisibility(View.GONE);

        // Populate the data into the template view using the data object
        switch (provider + "") {
            case "gdrive":
            case "gsuite":
                gdriveIcon.setVisibility(View.VISIBLE);
                break;
            case "onedrive":
            case "onedrivebusiness":
                onedriveIcon.setVisibility(View.VISIBLE);
                break;
            case "dropbox":
            case "dropboxbusiness":
                dropboxIcon.setVisibility(View.VISIBLE);
                break;
            case "box":
            case "boxbusiness":
                boxIcon.setVisibility(View.VISIBLE);
                break;
            case "s3drive":
                s3driveIcon.setVisibility(View.VISIBLE);
                break;
            case "unix":
            case "external":
            case "internal":
                mivinexIcon.setVisibility(View.VISIBLE);
                break;
        }

        accountNameLabel.setText(name);

        ImageView editIcon = convertView.findViewById(R.id.editDisplayName);

        // The listener keeps the bound name as the original, for comparing and restoring.
        editIcon.setOnClickListener(new EditNameClickListener(this, accountNameLabel, editIcon, editConfirmIcon, editCancelIcon, name, accountNameLayout, provider));

        Button reauthenticateAccount = convertView.findViewById(R.id.reauthenticateAccount);
        Button openAccount = convertView.findViewById(R.id.openAccount);

        // Exactly one of the two buttons is visible, and each is reset on every bind.
        if (expired) {
            openAccount.setVisibility(View.GONE);
            reauthenticateAccount.setVisibility(View.VISIBLE);
            reauthenticateAccount.setOnClickListener(new ReauthenticateClickListener(this, name, provider));
        } else {
            reauthenticateAccount.setVisibility(View.GONE);
            openAccount.setVisibility(View.VISIBLE);
            openAccount.setOnClickListener(new OpenAccountClickListener(this, name, provider));
        }

        ImageView deleteIcon = convertView.findViewById(R.id.removeAccount);
        deleteIcon.setOnClickListener(new RemoveDriveClickListener(this, accountNameLabel));
        // "unix" accounts, matched ignoring case, hide the remove icon with INVISIBLE rather than
        // GONE. The icon keeps its space, so the row layout does not shift.
        deleteIcon.setVisibility("unix".equalsIgnoreCase(provider) ? View.INVISIBLE : View.VISIBLE);

        // Return the completed view to render on screen
        return convertView;
    }
}
