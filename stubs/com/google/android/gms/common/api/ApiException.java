// Stand-in (stubs/) for Google Play services: the failure of an API call, e.g. a cancelled sign-in.
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    /**
     * The SDK's constructor takes a Status instead.
     */
    public ApiException(String message) {
        super(message);
    }
}
