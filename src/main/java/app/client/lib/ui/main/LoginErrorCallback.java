package app.client.lib.ui.main;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivinex.syndoclib.ui.main.MainActivity;

/**
 * The automatic login could not be made: the login pager is shown instead.
 */
public final class LoginErrorCallback implements Response.ErrorListener {

    public final MainActivity activity;

    public LoginErrorCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.setupViewPager();
    }
}
