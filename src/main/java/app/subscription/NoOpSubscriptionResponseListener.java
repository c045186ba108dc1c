package app.subscription;

import c.a.c.q;

/**
 * Used by crash reports, so their replies are ignored.
 */
final public class NoOpSubscriptionResponseListener implements q.b_2 {
	public final static NoOpSubscriptionResponseListener INSTANCE = new NoOpSubscriptionResponseListener();

	@Override
	public void b(Object response) {
	}
}
