package app.filemanager.actions;

import android.view.View;

import java.util.ArrayList;

/**
 * Function: On click, prepares the controller's player with the given media source if it is still the current
 * player, then disables the play button and starts playback from the beginning.
 */
public final class PlayTrackClickListener implements View.OnClickListener {

    public final c.f.a.b.w0 player;

    public final c.f.a.b.i1.p track;

    public final FileController controller;

    public PlayTrackClickListener(FileController controller, c.f.a.b.w0 player,
                                  c.f.a.b.i1.p track) {
        this.controller = controller;
        this.player = player;
        this.track = track;
    }

    @Override
    public final void onClick(View v) {
        // The source is replaced only while this listener's player is still the controller's
        // player. A stale listener skips this block, but the button and restart steps below still
        // act on the current player.
        if (controller.player == player) {
            player.T();

            //Release the previously prepared source
            c.f.a.b.i1.p previousSource = player.z;
            if (previousSource != null) {
                previousSource.e(player.m);
                c.f.a.b.a1.a_2 collector = player.m;
                for (c.f.a.b.a1.a_2.a_3 info : new ArrayList<>(collector.m.a)) {
                    collector.I(info.c, info.a);
                }
            }

            // Stored before d() is called, so the next click releases this track as the previous
            // source.
            player.z = track;
            track.d(player.d, player.m);
            boolean playWhenReady = player.q();
            player.o.a();
            player.S(playWhenReady, playWhenReady ? 1 : -1);

            c.f.a.b.c0 internalPlayer = player.c_4;
            internalPlayer.k = track;
            c.f.a.b.m0 playbackInfo = internalPlayer.K(false, false, true, 2);
            internalPlayer.q = true;
            internalPlayer.p++;
            internalPlayer.f.p.a.obtainMessage(0, 0, 0, track).sendToTarget();
            internalPlayer.R(playbackInfo, false, 4, 1, false);
        }

        // Runs on every click, swapped or not. Playback always restarts from position 0.
        controller.playButton.setEnabled(false);
        controller.player.b(true);
        controller.player.k(0, 0L);
        controller.player.b(true);
    }
}
