package app.support;

import android.widget.Toast;

import c.a.c.q;
import c.a.c.u;

import com.mivinex.onyx.R;
import com.mivinex.onyx.ui.support.SupportActivity;

/**
 * Same effect as SupportChatsErrorListener: a toast, then onRequestFinished, with the error
 * details ignored.
 */
final public class SupportChatsFailureListener implements q.a_2 {
	public final SupportActivity activity;

	public SupportChatsFailureListener(SupportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a(u error) {
		SupportActivity activity = this.activity;
		Toast.makeText(activity, activity.getString(R.string.get_support_chats_error_message), Toast.LENGTH_LONG).show();
		activity.onRequestFinished();
	}
}
