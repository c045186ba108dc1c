package app.subscription;

import c.a.c.q;
import c.a.c.u;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Errors from the validation request are reported under "validateSubscription"; the user sees
 * nothing.
 */
final public class SubscriptionErrorListener implements q.a_2 {
	public final SubscriptionManager manager;

	public SubscriptionErrorListener(SubscriptionManager manager) {
		this.manager = manager;
	}

	@Override
	public void a(u error) {
		SubscriptionManager manager = this.manager;
		StringWriter sw = new StringWriter();
		error.printStackTrace(new PrintWriter(sw));
		manager.reportCrash("validateSubscription", sw.toString());
	}
}
