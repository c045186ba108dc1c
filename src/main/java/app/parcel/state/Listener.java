package app.parcel.state;

/**
 * Told about a state change of a SessionState.
 */
public interface Listener {
    void onStateChanged(int code);
}
