/*
 * Removes a user id from the sharing list when its row's remove button is tapped, then refreshes
 * the list.
 */
package app.filemanager.ui;

import android.view.View;
import android.widget.TextView;

public final class RemoveSharedWithClickListener implements View.OnClickListener {
    public final UserListAdapter owner;
    public final TextView nameView;

    public RemoveSharedWithClickListener(UserListAdapter owner, TextView nameView) {
        this.owner = owner;
        this.nameView = nameView;
    }

    @Override
    public final void onClick(View it) {
        // ArrayList.remove(Object) drops only the first equal string. If nothing matches, the list
        // is unchanged.
        owner.items.remove(nameView.getText().toString());
        owner.notifyDataSetChanged();
    }
}
