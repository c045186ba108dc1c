/*
 * Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInOptions (play-services-auth).
 * Only the members the app calls.
 */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(new ArrayList<>(), null, false);

    private final List<Scope> scopes;
    private final String serverClientId;
    private final boolean forceCodeForRefreshToken;

    private GoogleSignInOptions(List<Scope> scopes, String serverClientId, boolean forceCodeForRefreshToken) {
        this.scopes = scopes;
        this.serverClientId = serverClientId;
        this.forceCodeForRefreshToken = forceCodeForRefreshToken;
    }

    public static final class Builder {
        private final List<Scope> scopes;
        private String serverClientId;
        private boolean forceCodeForRefreshToken;

        public Builder(GoogleSignInOptions options) {
            scopes = new ArrayList<>(options.scopes);
            serverClientId = options.serverClientId;
            forceCodeForRefreshToken = options.forceCodeForRefreshToken;
        }

        public Builder requestScopes(Scope scope, Scope... scopes) {
            this.scopes.add(scope);
            this.scopes.addAll(Arrays.asList(scopes));
            return this;
        }

        public Builder requestServerAuthCode(String serverClientId, boolean forceCodeForRefreshToken) {
            this.serverClientId = serverClientId;
            this.forceCodeForRefreshToken = forceCodeForRefreshToken;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(scopes, serverClientId, forceCodeForRefreshToken);
        }
    }
}
