package app.dashboard.handlers;

import com.mivinex.syndoclib.ui.dashboard.DashboardActivity;

import org.json.JSONObject;

public final class NoOpResponseListener implements c.a.c.q.b_2 {

    /**
     * Holds no state, so this one shared instance can serve every request that uses it.
     */
    public static final NoOpResponseListener INSTANCE = new NoOpResponseListener();

    @Override 
    public final void b(Object obj) {
        JSONObject jsonObject = (JSONObject) obj;
        boolean addMode = DashboardActivity.inAddMode;
    }
}
