/*
 * Toggles the play modal's video between its normal place and a fullscreen dialog.
 * modal.fullscreen is the shared flag that decides the branch, and exitFullscreen reverses the
 * steps taken here.
 */
package app.filemanager.actions;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.mivinex.onyx.R;
import com.mivinex.onyx.ui.filemanager.FileManagerActivityPro;

public final class FullscreenToggleClickListener implements View.OnClickListener {

    public final FileManagerActivityPro activity;

    public final PlayModal modal;

    public FullscreenToggleClickListener(PlayModal modal, FileManagerActivityPro activity) {
        this.modal = modal;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Enters fullscreen when it is off. Otherwise modal.exitFullscreen() undoes it.
        if (!modal.fullscreen) {
            //First set desired layout orientation
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            if (activity.getSupportActionBar() != null) {
                activity.getSupportActionBar().hide();
            }
            ((ViewGroup) modal.playerView.getParent()).removeView(modal.playerView);
            modal.fullscreenDialog.addContentView(modal.playerView,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));

            modal.fullscreenButton.setImageDrawable(ContextCompat
                    .getDrawable(activity, R.drawable.ic_fullscreen_shrink));

            // Set here and cleared by exitFullscreen, so the next click takes the exit branch.
            modal.fullscreen = true;

            modal.fullscreenDialog.show();
        } else {
            modal.exitFullscreen();
        }
    }
}
