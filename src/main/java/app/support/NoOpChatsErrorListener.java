package app.support;

import c.a.c.q;
import c.a.c.u;

import com.mivinex.onyx.ui.support.SupportActivity;

/**
 * Shared instance that drops every error; nothing is shown or reported.
 */
final public class NoOpChatsErrorListener implements q.a_2 {
	public final static NoOpChatsErrorListener INSTANCE = new NoOpChatsErrorListener();

	@Override
	public void a(u error) {
		int NONE = SupportActivity.NONE;
	}
}
