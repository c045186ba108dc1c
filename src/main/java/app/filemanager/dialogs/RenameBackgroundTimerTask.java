/*
 * A timer callback that posts a RenameBackgroundPrompt to the rename task's handler, so the prompt
 * runs on that handler's thread rather than the timer thread.
 */
package app.filemanager.dialogs;

import java.util.TimerTask;

public class RenameBackgroundTimerTask extends TimerTask {
    public final RenameTask host;
    public final static int INITIAL_DELAY = 0;

    public RenameBackgroundTimerTask(RenameTask host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.handler.post(new RenameBackgroundPrompt(this));
    }

}
