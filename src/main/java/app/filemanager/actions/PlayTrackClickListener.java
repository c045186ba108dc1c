package app.filemanager.actions;

import android.view.View;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;

/**
 * On click, prepares the modal's player with the given media source if it is still the current
 * player, then disables the play button and starts playback from the beginning.
 */
public final class PlayTrackClickListener implements View.OnClickListener {

    public final SimpleExoPlayer player;

    public final MediaSource track;

    public final PlayModal modal;

    public PlayTrackClickListener(PlayModal modal, SimpleExoPlayer player,
                                  MediaSource track) {
        this.modal = modal;
        this.player = player;
        this.track = track;
    }

    @Override
    public final void onClick(View v) {
        // The source is replaced only while this listener's player is still the controller's
        // player. A stale listener skips this block, but the button and restart steps below still
        // act on the current player.
        if (modal.player == player) {
            player.prepare(track, false, false);
        }

        // Runs on every click, swapped or not. Playback always restarts from position 0.
        modal.playButton.setEnabled(false);
        modal.player.setPlayWhenReady(true);
        modal.player.seekTo(0, 0L);
        modal.player.setPlayWhenReady(true);
    }
}
