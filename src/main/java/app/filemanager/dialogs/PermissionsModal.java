/*
 * Builds and shows the change-permissions dialog for the activity's selected file. The constructor
 * fixes the file and its provider. show() inflates the layout and wires the add-user list, the
 * sharing-link controls and the dialog buttons to separate listener classes that hold this modal
 * and use its public fields. The provider decides which link-access options appear, and "unix"
 * hides adding users. hideProgress and showProgress do nothing until show() has run.
 */
package app.filemanager.dialogs;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;

import com.mivinex.onyx.R;
import com.mivinex.syndoclib.ui.filemanager.FileManagerActivity;

import app.filemanager.ui.RemoteFile;
import app.filemanager.ui.SharedWithEntry;
import app.filemanager.ui.UserListAdapter;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

/**
 * Handles the processing of sharing and permission modal operations
 */
public class PermissionsModal {

    /**
     * Holds the users added in the dialog; this same list backs userAdapter, and show() clears it
     * so each showing starts empty.
     */
    public final ArrayList<String> pendingUsers = new ArrayList<String>();
    public final FileManagerActivity activity;
    public final String provider;

    public final RemoteFile file;

    /**
     * contentView, dialog, userAdapter, sharedWithList and progressHolder stay null until show()
     * assigns them.
     */
    public View contentView;
    public AlertDialog dialog;
    /**
     * Timeout time on the response
     */
    public static int volleyTimeoutMs;

    public UserListAdapter userAdapter;
    public ListView sharedWithList;
    public FrameLayout progressHolder;
    public final ArrayList<SharedWithEntry> permissionEntries = new ArrayList<SharedWithEntry>();
    public final ArrayList<SharedWithEntry> linkEntries = new ArrayList<SharedWithEntry>();


    /**
     * Throws if activity.selectedFile is null, because its account is read straight away.
     */
    public PermissionsModal(FileManagerActivity activity) {
        this.activity = activity;
        this.file = activity.selectedFile;
        final String name = file.account;
        // Falls back to the activity's provider when the file carries no provider.
        provider = file.provider==null?activity.provider:file.provider;

        // Read from a string resource; Integer.parseInt throws NumberFormatException if the text
        // is not a plain integer, and construction then fails.
        volleyTimeoutMs = Integer.parseInt(activity.getString(R.string.DEFAULT_VOLLEY_TIMEOUT));
    }

    public void hideProgress() {
        // progressHolder is null before show(), so early calls are ignored instead of failing.
        if (progressHolder!=null) {
            progressHolder.setVisibility(View.GONE);
        }
    }

    public void showProgress() {
        if (progressHolder!=null) {
            progressHolder.setVisibility(View.VISIBLE);
        }
    }

    public void show() {
        try {
            LayoutInflater inflater = activity.getLayoutInflater();

            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.CustomAlertDialogLight);
            builder.setTitle(R.string.change_permissions);

            // Inflated against dialogContainer for layout parameters but not attached to it,
            // because the builder places the view in the dialog.
            contentView = inflater.inflate(R.layout.modal_permissions, activity.dialogContainer, false);
            builder.setView(contentView);

            sharedWithList = contentView.findViewById(R.id.sharedWithListView);

            progressHolder = contentView.findViewById(R.id.progressBarHolder);
            // The progress overlay starts hidden until showProgress is called.
            progressHolder.setVisibility(View.GONE);
            ListView addUserListView = contentView.findViewById(R.id.addUserListView);

            // Clearing the list before the adapter is created means a modal shown twice drops the
            // users from its earlier showing.
            pendingUsers.clear();
            userAdapter = new UserListAdapter(activity, pendingUsers);
            addUserListView.setAdapter(userAdapter);

            Button addUserButton = contentView.findViewById(R.id.addUserButton);
            final CheckBox signInRequired = contentView.findViewById(R.id.signInRequired);
            final CheckBox sendInvitation = contentView.findViewById(R.id.sendInvitation);
            final EditText message = contentView.findViewById(R.id.message);
            final CheckBox addUserRead = contentView.findViewById(R.id.addUserRead);
            final CheckBox addUserWrite = contentView.findViewById(R.id.addUserWrite);
            addUserButton.setOnClickListener(new AddUserPromptListener(this));

            // The form's checkboxes and message field are passed to PermissionsShowListener below,
            // which runs when the dialog appears.
            builder.setPositiveButton(R.string.change, PermissionsPlaceholderListener.instance);
            builder.setNegativeButton(R.string.cancel, PermissionsCancelListener.instance);
            this.dialog = builder.create();

            Button getSharingLinkButton = contentView.findViewById(R.id.getSharingLink);
            final EditText sharingLink = contentView.findViewById(R.id.sharingLink);
            final AppCompatSpinner sharingLinkAccess = contentView.findViewById(R.id.sharingLinkAccess);

            String[] linkAccessOptions = null;
            // Only "onedrive" gets its own link-access choices; every other provider uses the
            // general list.
            if(this.provider.equals("onedrive")){
                linkAccessOptions = this.activity.getResources().getStringArray(R.array.sharing_link_access_onedrive);
            } else {
                linkAccessOptions = this.activity.getResources().getStringArray(R.array.sharing_link_access_general);
            }

            ArrayAdapter<String> accessAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, linkAccessOptions);
            sharingLinkAccess.setAdapter(accessAdapter);

            getSharingLinkButton.setOnClickListener(new SharingLinkClickListener(this, sharingLink, sharingLinkAccess));

            if (this.provider.equals("unix")) {
                contentView.findViewById(R.id.addUserContainer).setVisibility(View.GONE);
            }

            // The show listener is registered before dialog.show(), so it fires for this showing.
            dialog.setOnShowListener(new PermissionsShowListener(this, addUserRead, addUserWrite, signInRequired, sendInvitation, message));
            dialog.show();
        } catch (Throwable e) {
            // Any failure while building the dialog is shown as a crash toast and reported under
            // "showPermissionsModal".
            Toast.makeText(activity, activity.getString(R.string.app_crash_error), Toast.LENGTH_LONG).show();
            StringWriter stack = new StringWriter();
            e.printStackTrace(new PrintWriter(stack));
            activity.reportCrash("showPermissionsModal\t" + stack);
        }
    }
}
