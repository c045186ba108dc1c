/*
 * Opens a media dialog for the activity's selected file and asks the file manager URL for a
 * sharing link. showSharingLink then turns a stored sharingLink into an ExoPlayer source behind
 * the play button. playerView can move between the dialog and a separate fullscreen dialog, and
 * dismissing the main dialog releases the player.
 */
package app.filemanager.actions;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.filemanager.dialogs.NoOpClickListener;
import app.filemanager.ui.RemoteFile;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.mivinex.onyx.R;
import com.mivinex.onyx.ui.filemanager.FileManagerActivityPro;
import com.mivinex.syndoclib.ui.filemanager.FileManagerActivity;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Media player dialog (Pro): fetches a sharing link for the selected file and plays it with
 * ExoPlayer; the video can be toggled to fullscreen.
 */
public class PlayModal {
    public final FileManagerActivity activity;
    public final RemoteFile file;
    /**
     * Tracks whether playerView is in fullscreen mode; exitFullscreen resets it to false.
     */
    public boolean fullscreen;
    public View playerView;
    public Dialog fullscreenDialog;
    public ImageView fullscreenButton;
    /**
     * Created on the first showSharingLink call and reused after that; released when the dialog is
     * dismissed.
     */
    public SimpleExoPlayer player;
    public View playButton;
    /**
     * Stays null until a link is set; showSharingLink does nothing while it is null.
     */
    public String sharingLink;
    public View contentView;
    public AlertDialog dialog;

    public PlayModal(FileManagerActivityPro activity) {
        this.activity = activity;
        // Captured here, so a later reassignment of the activity's selectedFile does not change
        // the file this dialog plays.
        this.file = activity.selectedFile;
        try {
            LayoutInflater inflater = activity.getLayoutInflater();
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.CustomAlertDialogLight);
            builder.setTitle(R.string.play);
            contentView = inflater.inflate(R.layout.modal_play, activity.dialogContainer, false);
            builder.setView(contentView);
            ((TextView) contentView.findViewById(R.id.playModalText)).setText(file.displayName);
            playerView = contentView.findViewById(R.id.playerView);
            playButton = contentView.findViewById(R.id.playButton);
            // Stays disabled until showSharingLink has a track to attach.
            playButton.setEnabled(false);
            fullscreenButton = contentView.findViewById(R.id.fullscreenButton);
            fullscreenButton.setOnClickListener(new FullscreenToggleClickListener(this, activity));
            fullscreenDialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            // back in fullscreen returns to the dialog
            fullscreenDialog.setOnCancelListener(d -> exitFullscreen());
            builder.setNegativeButton(R.string.close, NoOpClickListener.NO_OP);
            dialog = builder.create();
            // Release runs on every dismissal, including Close; player is still null if no link
            // was ever shown.
            dialog.setOnDismissListener(d -> {
                if (player != null) {
                    player.release();
                }
            });
            dialog.show();
            requestSharingLink();
        } catch (Throwable t) {
            Toast.makeText(activity, activity.getString(R.string.app_crash_error), Toast.LENGTH_LONG).show();
            StringWriter sw = new StringWriter();
            t.printStackTrace(new PrintWriter(sw));
            activity.reportCrash("showModal-play\t" + sw);
        }
    }

    /** Asks the server for a link that the player can stream; the reply goes to SharingLinkResponseListener. */
    public void requestSharingLink() throws JSONException {
        JSONObject params = new JSONObject();
        params.put("action", "getSharingLink");
        params.put("path", file.path);
        params.put("fileId", file.remoteId);
        // getCurrentFolder must not return null here; the provider is sent under the view key.
        params.put("parentId", activity.getCurrentFolder().remoteId);
        params.put("access", "view");
        params.put("accountName", file.account);
        params.put("view", file.provider);
        // Progress shows before the request is queued; the error callback hides it again.
        contentView.findViewById(R.id.progressBarHolder).setVisibility(View.VISIBLE);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, activity.getString(R.string.filemanager_url), params,
                new SharingLinkResponseListener(this), error -> {
                    // The message reflects connectivity when the failure arrives: a generic error
                    // if a network is available, otherwise no internet.
                    hideProgress();
                    ((TextView) contentView.findViewById(R.id.errorMessage)).setText(
                            activity.isNetworkAvailable() ? R.string.generic_error : R.string.no_internet_available);
                });
        // The timeout comes from a string resource parsed as an integer, with one retry and a
        // backoff multiplier of 1.
        request.setRetryPolicy(new DefaultRetryPolicy(Integer.parseInt(activity.getString(R.string.DEFAULT_VOLLEY_TIMEOUT)), 1, 1.0f));
        activity.requestQueue.add(request);
    }

    /** Makes the player ready for the link the server gave; play starts on the play button. */
    public void showSharingLink() {
        if (sharingLink == null) {
            return;
        }
        if (player == null) {
            player = new SimpleExoPlayer.Builder(activity).build();
            // playerView must be a SurfaceView in modal_play, or this cast throws.
            player.setVideoSurfaceView((SurfaceView) playerView);
        }
        MediaSource track = new ProgressiveMediaSource.Factory(new DefaultDataSource.Factory(activity))
                .createMediaSource(MediaItem.fromUri(sharingLink));
        // This replaces any earlier listener, so the latest link wins.
        playButton.setOnClickListener(new PlayTrackClickListener(this, player, track));
        playButton.setEnabled(true);
    }

    /** Puts the player back into the dialog and restores the orientation and the action bar. */
    public void exitFullscreen() {
        // UNSPECIFIED returns the orientation choice to the system.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().show();
        }
        ((ViewGroup) playerView.getParent()).removeView(playerView);
        ((ViewGroup) contentView.findViewById(R.id.playerContainer)).addView(playerView, 0,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // fullscreen is cleared and the dialog dismissed only after playerView is back in
        // playerContainer, at index 0 and filling it.
        fullscreenButton.setImageResource(android.R.drawable.ic_menu_zoom);
        fullscreen = false;
        fullscreenDialog.dismiss();
    }

    public void hideProgress() {
        // INVISIBLE keeps the holder's space in the layout, unlike GONE.
        contentView.findViewById(R.id.progressBarHolder).setVisibility(View.INVISIBLE);
    }
}
