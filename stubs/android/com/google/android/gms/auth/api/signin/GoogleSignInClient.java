/*
 * Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInClient (play-services-auth).
 * Only the members the app calls; see GoogleSignIn.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private final Activity activity;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
    }

    /** Nothing is stored here, so signing out always succeeds. */
    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }

    /** The intent of the account chooser; it carries the account chosen at this moment, if any. */
    public Intent getSignInIntent() {
        Intent intent = new Intent(ACTION_SIGN_IN);
        intent.setPackage(activity.getPackageName());
        if (GoogleSignIn.chosenAccount != null) {
            intent.putExtra(GoogleSignIn.EXTRA_ACCOUNT, GoogleSignIn.chosenAccount);
        }
        return intent;
    }
}
