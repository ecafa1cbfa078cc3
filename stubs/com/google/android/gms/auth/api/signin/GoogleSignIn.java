// Stand-in (stubs/) for Google Sign-In: the last signed-in account name lives in the stand-in's own prefs file.
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
    private static Context appContext;

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        appContext = context.getApplicationContext();
        return new GoogleSignInClient();
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        appContext = context.getApplicationContext();
        String name = prefs().getString("account_name", null);
        return name == null ? null : new GoogleSignInAccount(name);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String name = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (name == null) return new Task<>(null, new ApiException("sign-in cancelled"));
        // prefs() needs appContext, so getClient or getLastSignedInAccount must have run first;
        // the SDK's version needs no such order.
        prefs().edit().putString("account_name", name).apply();
        return new Task<>(new GoogleSignInAccount(name), null);
    }

    private static SharedPreferences prefs() {
        return appContext.getSharedPreferences("google_sign_in", Context.MODE_PRIVATE);
    }
}
