/*
 * Sets the owner's session state to 3 and passes the stored code to each of that session's
 * listeners.
 */
package app.parcel.state;

public final class ReportTask implements Runnable {
    public final Holder owner;

    public final int code;

    @Override
    public final void run() {
        Holder holder = this.owner;
        int code = this.code;

        SessionState state = holder.session;
        // This is set before the listeners run, so they see it.
        state.state = 3;

        for (Listener l : state.listeners)
            l.onStateChanged(code);
    }

    public ReportTask(Holder owner, int code) {
        this.owner = owner;
        this.code = code;
    }
}
