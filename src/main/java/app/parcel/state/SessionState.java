package app.parcel.state;

import java.util.ArrayList;

/**
 * A state code and the listeners told when it changes (see ReportTask).
 */
public class SessionState {
    public int state;
    public final ArrayList<Listener> listeners = new ArrayList<>();
}
