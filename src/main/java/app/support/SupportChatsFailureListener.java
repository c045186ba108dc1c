/*
 * Volley error callback for loading support chats: it shows a long toast with the chats error
 * string, then hides the activity's progress indicator.
 */
package app.support;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.mivinex.onyx.R;
import com.mivinex.onyx.ui.support.SupportActivity;

/**
 * Same effect as SupportSubmitErrorListener: a toast, then hideProgress, with the error
 * details ignored.
 */
final public class SupportChatsFailureListener implements Response.ErrorListener {
	public final SupportActivity activity;

	public SupportChatsFailureListener(SupportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		Toast.makeText(activity, activity.getString(R.string.get_support_chats_error_message), Toast.LENGTH_LONG).show();
		// The loading state has to end here, because a failed request never reaches
		// SupportChatsListener, whose finally block hides it otherwise.
		activity.hideProgress();
	}
}
