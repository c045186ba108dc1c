package app.subscription;

import c.a.c.q;
import c.a.c.u;

/**
 * Used by crash reports, so a failed report is dropped instead of being reported again.
 */
final public class NoOpSubscriptionErrorListener implements q.a_2 {
	public final static NoOpSubscriptionErrorListener INSTANCE = new NoOpSubscriptionErrorListener();

	@Override
	public void a(u error) {
	}
}
