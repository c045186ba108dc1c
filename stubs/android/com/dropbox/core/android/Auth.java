/*
 * Stand-in for the Dropbox Android sign-in helper com.dropbox.core.android.Auth
 * (com.dropbox.core:dropbox-core-sdk), whose service cannot run here. Only the members the app
 * calls. The Dropbox sign-in page is played by whoever sets chosenAccount (a test doing the host's
 * part): starting the sign-in hands that account name back as the OAuth2 token, which the app
 * reads on its next resume and sends to its backend to link the drive. With no account chosen the
 * sign-in gives no token.
 */
package com.dropbox.core.android;

import android.content.Context;

public class Auth {

    /** The account the user signs in with on the (absent) Dropbox page; null = cancel. */
    public static String chosenAccount;

    private static String token;

    public static void startOAuth2Authentication(Context context, String appKey) {
        token = chosenAccount;
    }

    public static String getOAuth2Token() {
        return token;
    }
}
