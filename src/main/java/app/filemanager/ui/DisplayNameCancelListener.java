package app.filemanager.ui;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.mivinex.syndoclib.ui.dashboard.DashboardActivity;

/**
 * Cancels editing of a display name, restoring the text captured at creation and returning the row
 * to read mode.
 */
public final class DisplayNameCancelListener implements View.OnClickListener {
    public final TextView textView;
    public final String originalText;
    public final TextInputLayout inputLayout;
    public final ImageView showIcon;
    public final ImageView editIcon;
    public final ImageView cancelIcon;
    public final DashboardActivity activity;

    public DisplayNameCancelListener(TextView textView, String originalText, TextInputLayout inputLayout, ImageView showIcon, ImageView editIcon, ImageView cancelIcon, DashboardActivity dashboardActivity) {
        this.textView = textView;
        this.originalText = originalText;
        this.inputLayout = inputLayout;
        this.showIcon = showIcon;
        this.editIcon = editIcon;
        this.cancelIcon = cancelIcon;
        this.activity = dashboardActivity;
    }

    @Override
    public final void onClick(View view) {
        TextView textView = this.textView;
        String originalText = this.originalText;
        TextInputLayout inputLayout = this.inputLayout;
        ImageView showIcon = this.showIcon;
        ImageView editIcon = this.editIcon;
        ImageView cancelIcon = this.cancelIcon;
        DashboardActivity activity = this.activity;

        // Restore the original text and leave edit mode
        textView.setText(originalText);
        // TYPE_NULL makes the field non-editable again, and removing the background drops the edit
        // styling.
        textView.setInputType(InputType.TYPE_NULL);
        textView.setBackgroundResource(0);
        textView.setCursorVisible(false);
        // Clears any validation message left from the edit and hides the error area.
        inputLayout.setError(null);
        inputLayout.setErrorEnabled(false);
        // Only the show icon stays visible once editing ends.
        showIcon.setVisibility(View.VISIBLE);
        editIcon.setVisibility(View.GONE);
        cancelIcon.setVisibility(View.GONE);
        activity.editInProgress = false;
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(textView.getWindowToken(), 0);
    }
}
