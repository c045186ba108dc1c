package app.filemanager.ui;

import android.content.Intent;
import android.view.View;

import com.mivinex.syndoclib.ui.dashboard.DashboardActivity;

/**
 * Opens the file manager screen for one account, passing user, role and account name as extras.
 */
public final class OpenAccountClickListener implements View.OnClickListener {
    public final AccountAdapter owner;
    public final String accountName;
    public final String accountRole;

    public OpenAccountClickListener(AccountAdapter owner, String accountName, String accountRole) {
        this.owner = owner;
        this.accountName = accountName;
        this.accountRole = accountRole;
    }

    @Override
    public final void onClick(View it) {
        AccountAdapter owner = this.owner;
        String accountName = this.accountName;
        String accountRole = this.accountRole;
        Class<?> activityClass = ((DashboardActivity) owner.context).getFileManagerClass();
        Intent intent = new Intent(it.getContext(), activityClass);
        intent.putExtra("username", owner.searchRoot);
        // "role" carries the adapter's type. The row's own provider value travels separately as
        // "provider".
        intent.putExtra("role", owner.type);
        intent.putExtra("accountName", accountName);
        app.util.AppUtils.startWithExtra(intent, "provider", accountRole, it, intent);
    }
}
