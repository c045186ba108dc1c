package app.filemanager.actions;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.mivinex.onyx.R;
import com.mivinex.onyx.ui.filemanager.FileManagerActivityPro;

public final class FullscreenToggleClickListener implements View.OnClickListener {

    public final FileManagerActivityPro activity;

    public final FileController controller;

    public FullscreenToggleClickListener(FileController controller, FileManagerActivityPro activity) {
        this.controller = controller;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Enters fullscreen when it is off. Otherwise controller.exitFullscreen() undoes it.
        if (!controller.fullscreen) {
            //First set desired layout orientation
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            if (activity.getSupportActionBar() != null) {
                activity.getSupportActionBar().hide();
            }
            ((ViewGroup) controller.playerView.getParent()).removeView(controller.playerView);
            // The view was removed from its parent just above, because a View can have only one
            // parent and adding it while attached throws.
            controller.fullscreenDialog.addContentView(controller.playerView,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));

            controller.fullscreenButton.setImageDrawable(ContextCompat
                    .getDrawable(activity, R.drawable.ic_fullscreen_shrink));

            controller.fullscreen = true;

            controller.fullscreenDialog.show();
        } else {
            controller.exitFullscreen();
        }
    }
}
