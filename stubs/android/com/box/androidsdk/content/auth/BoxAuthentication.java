/*
 * Stand-in for com.box.androidsdk.content.auth.BoxAuthentication (com.box:box-android-sdk), whose
 * service cannot run here. Only the types the app uses; see BoxSession.
 */
package com.box.androidsdk.content.auth;

public class BoxAuthentication {

    public interface AuthListener {
    }

    public static class BoxAuthenticationInfo {
        private final String accessToken;
        private final String refreshToken;

        public BoxAuthenticationInfo(String accessToken, String refreshToken) {
            this.accessToken = accessToken;
            this.refreshToken = refreshToken;
        }

        public String accessToken() {
            return accessToken;
        }

        public String refreshToken() {
            return refreshToken;
        }
    }
}
