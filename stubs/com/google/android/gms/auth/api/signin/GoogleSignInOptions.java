// Stand-in (stubs/) for Google Sign-In: sign-in options (only the Play Games default is used).
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions();

    private GoogleSignInOptions() {
    }

    public static class Builder {
        private final GoogleSignInOptions options;

        public Builder(GoogleSignInOptions options) {
            this.options = options;
        }

        public GoogleSignInOptions build() {
            // Returns the passed options themselves, whereas the SDK builds a new object.
            return options;
        }
    }
}
