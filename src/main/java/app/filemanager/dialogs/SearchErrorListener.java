/*
 * Volley error callback for a search request. It cancels queued requests tagged with this listener
 * and hides the activity's progress indicator, without showing any error message.
 */
package app.filemanager.dialogs;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class SearchErrorListener implements Response.ErrorListener {
    public final SearchState state;

    public SearchErrorListener(SearchState searchState) {
        state = searchState;
    }

    @Override
    public void onErrorResponse(VolleyError vError) {
        state.activity.requestQueue.cancelAll(this);
        state.activity.hideProgress();
    }
}
