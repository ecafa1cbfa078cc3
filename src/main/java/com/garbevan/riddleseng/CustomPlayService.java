/*
 * Wraps Google Play Games sign-in, the achievements screen and the leaderboards screen for a
 * caller that passes an Activity as its Context. showAchievements and showLeaderboard first look
 * for a cached signed-in account. If there is none, they start the sign-in intent and return. The
 * host activity must forward its onActivityResult to activityResult, which reopens whichever
 * screens have isAchiv or isRating set once sign-in succeeds. Before a screen opens, local
 * progress is pushed to the service: step counts for three achievements, or the points total as a
 * leaderboard score.
 */
package com.garbevan.riddleseng;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

public class CustomPlayService {
    //keys
    private final static int RC_LEADERBOARD_UI = 9004;
    private final static int RC_ACHIEVEMENT_UI = 9003;
    private final static int RC_SIGN_IN = 9001;

    /**
     * Nothing in this class sets these flags to true; they mark which screen to reopen after a
     * sign-in started from here.
     */
    public Boolean isRating = false;
    public Boolean isAchiv = false;

    public void activityResult(int requestCode, int resultCode, Intent intent,final Context context) {
        switch (requestCode) {
            case RC_SIGN_IN:
                Task<GoogleSignInAccount> task =
                        GoogleSignIn.getSignedInAccountFromIntent(intent);
                try {
                    // getResult throws ApiException when sign-in failed or was cancelled, so
                    // reaching the next line means an account is now cached.
                    task.getResult(ApiException.class);

                    // If both flags are set, both screens are requested one after the other.
                    if(isAchiv)
                        showAchievements(context);
                    if(isRating)
                        showLeaderboard(context);

                } catch (ApiException apiException) {
                    // Clearing both flags on failure means a later successful sign-in will not
                    // reopen a screen from this request.
                    isAchiv = false;
                    isRating = false;
                }
                break;
            // Results for RC_ACHIEVEMENT_UI and RC_LEADERBOARD_UI land here and are ignored.
            default:
        }
    }

    /**
     * Show achievement.
     */
    public void showAchievements(final Context context) {
        // When not signed in, nothing is shown now; the screen opens later from activityResult if
        // isAchiv is set.
        if (!isSignedIn(context)) {
            startSignInIntent(context);
        }
        else {
            Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context)).getAchievementsIntent()
                    .addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            // Locally counted progress for each game type is sent as the step count
                            // before the achievements screen opens. A count of zero sends nothing.
                            int count = Constant.GetAchivWithoutLife(context, Constant.gameType.zagadki);
                            int count2 = Constant.GetAchivWithoutLife(context, Constant.gameType.rebusi);
                            int count3 = Constant.GetAchivWithoutLife(context, Constant.gameType.sharadi);
                            if(count > 0) {
                                Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context)).setSteps(context.getString(R.string.zagadki50), count);
                            }
                            if(count2 != 0) {
                                Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context)).setSteps(context.getString(R.string.rebusi50), count2);
                            }
                            if(count3 != 0) {
                                Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context)).setSteps(context.getString(R.string.sharadi50), count3);
                            }
                            // With a non-Activity context, the step counts are still sent but no
                            // screen is started.
                            if (context instanceof Activity) {
                                Activity a = (Activity) context;
                                a.startActivityForResult(intent, RC_ACHIEVEMENT_UI);
                            }
                        }
                    });
        }
    }

    private boolean isSignedIn(Context context) {
        // Only checks for a cached account; it does not contact the service.
        return GoogleSignIn.getLastSignedInAccount(context) != null;
    }

    private void startSignInIntent(Context context) {
        // Uses the default games sign-in options, so the returned intent asks for Play Games
        // access.
        GoogleSignInClient signInClient = GoogleSignIn.getClient(context,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build());
        Intent intent = signInClient.getSignInIntent();
        // A non-Activity context never shows the sign-in screen, so activityResult is never
        // reached for it.
        if (context instanceof Activity) {
            Activity a = (Activity) context;
            a.startActivityForResult(intent, RC_SIGN_IN);
        }
    }

    /**
     * Show leaderboards.
     */
    public void showLeaderboard(final Context context) {
        if (!isSignedIn(context)) {
            startSignInIntent(context);
        }
        else {
            Games.getLeaderboardsClient(context, GoogleSignIn.getLastSignedInAccount(context))
                    .getAllLeaderboardsIntent()
                    .addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            // Checked again because this callback runs later, after the intent
                            // task completes; if the account is gone by then, no score is sent and
                            // nothing opens.
                            if (isSignedIn(context)){
                                Games.getLeaderboardsClient(context, GoogleSignIn.getLastSignedInAccount(context))
                                        .submitScore(context.getString(R.string.stars_count), Constant.GetPointsCount(context));
                                if (context instanceof Activity) {
                                    Activity a = (Activity) context;
                                    a.startActivityForResult(intent, RC_LEADERBOARD_UI);
                                }
                            }
                        }
                    });
        }
    }
}
