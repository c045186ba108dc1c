/*
 * Stand-in for Google Sign-In (com.google.android.gms:play-services-auth), whose service cannot run
 * here. Only the members the app calls. The account picker is played by whoever sets chosenAccount
 * (a test doing the host's part): the sign-in intent carries that account name, and the result
 * read back from it hands the name over as the server auth code, which the app sends to its
 * backend to link the drive. With no account chosen, sign-in ends as cancelled.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {

    /** The account the user picks in the (absent) Google account chooser; null = cancel. */
    public static String chosenAccount;

    static final String EXTRA_ACCOUNT = "authAccount";

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String name = data == null ? null : data.getStringExtra(EXTRA_ACCOUNT);
        if (name == null) {
            return Tasks.forException(new ApiException("12501: sign in cancelled"));
        }
        return Tasks.forResult(new GoogleSignInAccount(name, name));
    }
}
