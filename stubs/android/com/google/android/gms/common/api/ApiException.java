/*
 * Stand-in for com.google.android.gms.common.api.ApiException (play-services-base): the failure of
 * a sign-in. Only the members the app calls.
 */
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    public ApiException(String message) {
        super(message);
    }
}
