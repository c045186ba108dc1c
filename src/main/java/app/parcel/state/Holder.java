package app.parcel.state;

/**
 * Owner of a SessionState (see ReportTask).
 */
public class Holder {
    public SessionState session;
}
