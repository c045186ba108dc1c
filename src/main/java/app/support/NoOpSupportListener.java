package app.support;

import c.a.c.q;

import com.mivinex.onyx.ui.support.SupportActivity;

/**
 * Shared stateless instance for callers that ignore the reply.
 */
final public class NoOpSupportListener implements q.b_2 {
	public final static NoOpSupportListener INSTANCE = new NoOpSupportListener();

	@Override
	public void b(Object response) {
		int NONE = SupportActivity.NONE;
	}
}
