/*
 * Stand-in for com.google.android.gms.common.api.Scope (play-services-base). Only the members the
 * app calls.
 */
package com.google.android.gms.common.api;

public final class Scope {
    private final String scopeUri;

    public Scope(String scopeUri) {
        this.scopeUri = scopeUri;
    }

    public String getScopeUri() {
        return scopeUri;
    }
}
