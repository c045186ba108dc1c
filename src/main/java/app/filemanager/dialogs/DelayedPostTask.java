package app.filemanager.dialogs;

import java.util.TimerTask;

/**
 * Fires on the Timer's own thread, so RunInBackgroundPrompt2 is posted through task.handler to run there.
 */
public class DelayedPostTask extends TimerTask{

    public final RemoveFilesTask task;

    public DelayedPostTask(RemoveFilesTask task){
        this.task = task;
    }

    @Override
    public void run(){
        task.handler.post(new RunInBackgroundPrompt2(this));
    }

}
