// Stand-in (stubs/) for Google Sign-In: a signed-in account, known by its name.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String name;

    GoogleSignInAccount(String name) {
        this.name = name;
    }
}
