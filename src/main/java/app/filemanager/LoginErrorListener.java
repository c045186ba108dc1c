package app.filemanager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivinex.syndoclib.ui.filemanager.FileManagerActivity;

/** error listener that shows the login screen */
public final class LoginErrorListener implements Response.ErrorListener {
    public final FileManagerActivity activity;

    public LoginErrorListener(FileManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // Every network error, whatever its cause, sends the user to the login screen.
        activity.showLoginScreen();
    }
}
