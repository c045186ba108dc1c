package app.filemanager.ui;

import android.text.InputType;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.mivinex.onyx.R;
import com.mivinex.syndoclib.ui.dashboard.DashboardActivity;

import java.util.regex.Pattern;

/**
 * Validates an edited account name and sends it to the server. An unchanged name just leaves edit
 * mode.
 */
public final class DisplayNameSaveListener implements View.OnClickListener {
    private final AccountAdapter owner;
    private final String accountName;
    private final TextView nameView;
    private final String accountType;
    private final ImageView editIcon;
    private final ImageView cancelIcon;
    private final ImageView confirmIcon;
    private final TextInputLayout nameLayout;

    DisplayNameSaveListener(AccountAdapter owner, String accountName, TextView nameView, String accountType, ImageView editIcon, ImageView cancelIcon, ImageView confirmIcon, TextInputLayout nameLayout) {
        this.owner = owner;
        this.accountName = accountName;
        this.nameView = nameView;
        this.accountType = accountType;
        this.editIcon = editIcon;
        this.cancelIcon = cancelIcon;
        this.confirmIcon = confirmIcon;
        this.nameLayout = nameLayout;
    }

    @Override
    public final void onClick(View it) {
        AccountAdapter owner = this.owner;
        String accountName = this.accountName;
        TextView nameView = this.nameView;
        String accountType = this.accountType;
        ImageView editIcon = this.editIcon;
        ImageView cancelIcon = this.cancelIcon;
        ImageView confirmIcon = this.confirmIcon;
        TextInputLayout nameLayout = this.nameLayout;
        DashboardActivity activity = (DashboardActivity) owner.context;
        if (!nameView.getText().toString().equals(accountName)) {
            // An empty name shows an error and keeps the field in edit mode.
            if (nameView.length() == 0) {
                nameLayout.setError(activity.getString(R.string.msg_no_cloud_name));
                return;
            } else if (Pattern.compile("[^a-zA-Z0-9' ']").matcher(nameView.getText().toString()).find()) {
                // Reached when the text has any character other than ASCII letters, digits, space
                // or apostrophe. The quotes inside the class are literal members. "My Drive"
                // passes, while "Drive-2" lands here.
                nameLayout.setError(activity.getString(R.string.msg_invalid_cloud_name));
                return;
            } else {
                // Written into the activity's cloudAccount object, which is reused across saves.
                // accessId is the original name, and name is the trimmed new one.
                activity.cloudAccount.put("accessId", accountName);
                activity.cloudAccount.put("name", nameView.getText().toString().trim());
                activity.cloudAccount.put("token", AppDashboard.user_token);
                activity.cloudAccount.put("role", accountType);
                String url = AppUrl.getUrl(activity.getString(R.string.accounts_action));
                c.a.c.o request = new c.a.c.x.g_2(1, url, activity.cloudAccount, new DisplayNameSaveSuccessListener(activity, nameLayout, nameView, editIcon, cancelIcon, confirmIcon), new DisplayNameSaveFailureListener(activity, nameView, editIcon, cancelIcon, confirmIcon));
                request.u = new c.a.c.f_2(DashboardActivity.timeout, 5, 0.5f);
                activity.requestQueue.a(request);
                // Edit mode stays on. The success and failure listeners take over these views from
                // here.
                return;
            }
        }
        // Reached only when the name is unchanged. This releases the edit lock and restores the
        // read-only look.
        activity.pendingFlag = false;
        nameLayout.setErrorEnabled(false);
        nameView.setInputType(InputType.TYPE_NULL);
        nameView.setBackgroundResource(0);
        nameView.setCursorVisible(false);
        editIcon.setVisibility(View.VISIBLE);
        cancelIcon.setVisibility(View.GONE);
        confirmIcon.setVisibility(View.GONE);
    }
}
