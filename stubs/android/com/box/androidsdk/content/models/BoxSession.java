/*
 * Stand-in for com.box.androidsdk.content.models.BoxSession (com.box:box-android-sdk), whose
 * service cannot run here. Only the members the app calls. The Box sign-in page is played by
 * whoever sets chosenAccount (a test doing the host's part): authenticating hands that account
 * name back as the access token (refresh token "refresh-" + name), which the app reads on its next
 * resume and sends to its backend to link the drive. With no account chosen the session stays
 * without auth info.
 */
package com.box.androidsdk.content.models;

import android.content.Context;

import com.box.androidsdk.content.auth.BoxAuthentication;

public class BoxSession {

    /** The account the user signs in with on the (absent) Box page; null = cancel. */
    public static String chosenAccount;

    private BoxAuthentication.BoxAuthenticationInfo authInfo;

    public BoxSession(Context context, String userId, String clientId, String clientSecret, String redirectUrl) {
    }

    public void authenticate(Context context, BoxAuthentication.AuthListener listener) {
        if (chosenAccount != null) {
            authInfo = new BoxAuthentication.BoxAuthenticationInfo(chosenAccount, "refresh-" + chosenAccount);
        }
    }

    public BoxAuthentication.BoxAuthenticationInfo getAuthInfo() {
        return authInfo;
    }
}
