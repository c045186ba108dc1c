/*
 * Handles the cancel tap while a display name is being edited. It puts back the text captured when
 * editing began and returns the field and icons to their read-only state. It then clears the
 * activity's editInProgress flag and closes the keyboard. Every view it touches is handed in
 * through the constructor.
 */
package app.filemanager.ui;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.mivinex.syndoclib.ui.dashboard.DashboardActivity;

public final class DisplayNameCancelListener implements View.OnClickListener {
    public final TextView nameView;
    /**
     * Text shown before editing began; onClick writes it back as it is.
     */
    public final String originalText;
    public final TextInputLayout nameLayout;
    public final ImageView editIcon;
    public final ImageView confirmIcon;
    public final ImageView cancelIcon;
    public final DashboardActivity activity;

    public DisplayNameCancelListener(TextView nameView, String originalText, TextInputLayout nameLayout, ImageView editIcon, ImageView confirmIcon, ImageView cancelIcon, DashboardActivity dashboardActivity) {
        this.nameView = nameView;
        this.originalText = originalText;
        this.nameLayout = nameLayout;
        this.editIcon = editIcon;
        this.confirmIcon = confirmIcon;
        this.cancelIcon = cancelIcon;
        this.activity = dashboardActivity;
    }

    @Override
    public final void onClick(View view) {
        // Restore the original text and leave edit mode
        nameView.setText(originalText);
        // TYPE_NULL makes the field non-editable again and resource 0 removes the editing
        // background; DisplayNameSaveListener applies the same steps when the name is unchanged.
        nameView.setInputType(InputType.TYPE_NULL);
        nameView.setBackgroundResource(0);
        nameView.setCursorVisible(false);
        nameLayout.setError(null);
        nameLayout.setErrorEnabled(false);
        // Only the edit icon stays visible once editing ends.
        editIcon.setVisibility(View.VISIBLE);
        confirmIcon.setVisibility(View.GONE);
        cancelIcon.setVisibility(View.GONE);
        // This is the same flag that DisplayNameSaveListener clears when the name is unchanged.
        activity.editInProgress = false;
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(nameView.getWindowToken(), 0);
    }
}
