package app.filemanager;

import android.view.View;

import com.mivinex.syndoclib.ui.filemanager.FileManagerActivity;

public final class ActivityActionClickListener implements View.OnClickListener {
    public final FileManagerActivity activity;

    public ActivityActionClickListener(FileManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.sortByDateAsc();
    }
}
