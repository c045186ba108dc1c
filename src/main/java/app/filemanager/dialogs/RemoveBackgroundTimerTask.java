package app.filemanager.dialogs;

import java.util.TimerTask;

/**
 * Fires on the Timer's own thread, so RemoveBackgroundPrompt is posted through task.handler to run there.
 */
public class RemoveBackgroundTimerTask extends TimerTask{

    public final RemoveFilesTask task;

    public RemoveBackgroundTimerTask(RemoveFilesTask task){
        this.task = task;
    }

    @Override
    public void run(){
        task.handler.post(new RemoveBackgroundPrompt(this));
    }

}
