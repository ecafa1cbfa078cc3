/*
 * Shows the game-selection screen. onCreate reads an optional showMessage extra, hides banner ads,
 * records the screen density once per process, clears the shared rewarded callback, shows the coin
 * and point totals, and sets each game's progress drawable from its database question count and
 * saved level. Each Start handler is guarded by inProgress: it plays a click, finishes this
 * activity and opens the chosen screen. The back button opens the start screen the same way.
 * onDestroy releases the header background and calls Constant.onDestroy.
 */
package com.garbevan.riddleseng;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ClipDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.appodeal.ads.Appodeal;

public class ChooseActivity extends Activity {
    /**
     * Stays false when the launching intent carries no extras or no showMessage key.
     */
    private Boolean showMessage = false;
    /**
     * Set by the first Start handler and never cleared, so further taps while the activity is
     * finishing do not start a second screen.
     */
    private Boolean inProgress = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.choose_activity);

        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            showMessage = extras.getBoolean("showMessage");
        }

        Appodeal.hide(this, Appodeal.BANNER);
        Appodeal.hide(this, Appodeal.BANNER_BOTTOM);

        if (showMessage) {
            ShowInfoMessage();
        }

        TakeDensity();

        // Clears the rewarded callback kept statically in Constant, so nothing set by an earlier
        // screen is left in place.
        Constant.globalRewardedCallback = null;

        // Adding zero coins and zero points with no sound only reads the stored totals and shows
        // them.
        UpdateHeaderCount(0, 0, false);

        // The database stays open only while the three counts are read; it is closed before any
        // view is touched.
        DbAdapter dbManager = new DbAdapter(this);
        dbManager.open();
        int zagadkiQuestionCount = dbManager.GetTotalQuestionCount(Constant.gameType.zagadki);
        int rebusiQuestionCount = dbManager.GetTotalQuestionCount(Constant.gameType.rebusi);
        int sharadiQuestionCount = dbManager.GetTotalQuestionCount(Constant.gameType.sharadi);
        dbManager.close();

        ImageButton cd1 = findViewById(R.id.zagadki_clip);
        ClipDrawable clipDrawable;
        float q1;
        if (cd1 != null) {
            clipDrawable = (ClipDrawable) cd1.getDrawable();
            // Remaining questions are the count minus (level - 1); the ClipDrawable level runs
            // from 0 to 10000. For example, 100 questions at level 31 gives q1 = 70 and level
            // 7000, so 70% of the image is drawn. A count of zero shows the full image instead of
            // dividing by zero.
            q1 = (float) (zagadkiQuestionCount - (Constant.GetLevel(this, Constant.gameType.zagadki) - 1));
            int l1 = zagadkiQuestionCount != 0 ? (int) (q1 / zagadkiQuestionCount * 10000) : 10000;
            clipDrawable.setLevel(l1);
        }

        ImageButton cd2 = findViewById(R.id.sharadi_clip);
        if (cd1 != null) {
            // Same remaining-question formula as above, applied to the sharadi count and level.
            clipDrawable = (ClipDrawable) cd2.getDrawable();
            q1 = (float) (sharadiQuestionCount - (Constant.GetLevel(this, Constant.gameType.sharadi) - 1));
            int l2 = sharadiQuestionCount != 0 ? (int) (q1 / sharadiQuestionCount * 10000) : 10000;
            clipDrawable.setLevel(l2);
        }

        ImageButton cd3 = findViewById(R.id.rebusi_clip);
        if (cd1 != null) {
            // Same formula again, for the rebusi count and level.
            clipDrawable = (ClipDrawable) cd3.getDrawable();
            q1 = (float) (rebusiQuestionCount - (Constant.GetLevel(this, Constant.gameType.rebusi) - 1));
            int l3 = rebusiQuestionCount != 0 ? (int) (q1 / rebusiQuestionCount * 10000) : 10000;
            clipDrawable.setLevel(l3);
        }
    }

    private void TakeDensity() {
        // The static flag limits this to the first call in the process. startDensity is the
        // display height in pixels divided by 580; a 1160-pixel height gives 2.0.
        if (!Constant.densityTaked) {
            Constant.densityTaked = true;
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            Constant.startDensity = displayMetrics.heightPixels / 580f;
        }
    }

    public void ShowInfoMessage() {

        final Dialog dialog = new Dialog(this, R.style.cust_dialog_promo);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.info_dialog);

        // FLAG_NOT_FOCUSABLE is set only around show(). It is cleared right after, so the dialog
        // and its button take input normally once it is visible.
        Window window = dialog.getWindow();
        if (window != null)
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        final ImageButton btn = dialog.findViewById(R.id.dialogButtonInfo);
        btn.setOnClickListener(view -> {
            dialog.dismiss();
        });

        dialog.show();
        if (window != null)
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    private boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    private void UpdateHeaderCount(int coinsToAdd, int pointsToAdd, Boolean playCoinSound) {
        if (playCoinSound)
            playSound(R.raw.coin);

        // The Add methods return the updated totals, which are then shown; a space pads the coin
        // text on the right and the points text on the left.
        int coins = Constant.AddCoinsCount(this, coinsToAdd);
        final AutoResizeTextView scoreText = findViewById(R.id.choose_coins);
        if (scoreText != null) {
            scoreText.setTextAutoSize(coins + " ");
        }

        int points = Constant.AddPointsCount(this, pointsToAdd);
        final AutoResizeTextView pointsText = findViewById(R.id.choose_points);
        if (pointsText != null) {
            pointsText.setTextAutoSize(" " + points);
        }
    }

    public void StartZagadkiActivity(@SuppressWarnings("UnusedParameters") View view) {
        if (inProgress) return;
        playSound(R.raw.button_click);
        inProgress = true;

        Intent zagadkiActivity = new Intent(this, ActivityGame.class);
        finish();
        zagadkiActivity.putExtra("gameType", Constant.gameType.zagadki.name());
        startActivity(zagadkiActivity);
        overridePendingTransition(R.animator.enter_anim, R.animator.exit_anim);
    }

    public void StartRebusiActivity(@SuppressWarnings("UnusedParameters") View view) {
        if (inProgress) return;
        playSound(R.raw.button_click);
        inProgress = true;
        Intent activity;
        finish();
        // A last id of 0 for rebusi sends the player to the help screen first; any other value
        // opens the game directly. Both carry the gameType extra.
        if (Constant.GetLastId(this, Constant.gameType.rebusi) == 0) {
            activity = new Intent(this, HelpRebusActivity.class);
        } else {
            activity = new Intent(this, ActivityGame.class);
        }
        activity.putExtra("gameType", Constant.gameType.rebusi.name());
        startActivity(activity);
        overridePendingTransition(R.animator.enter_anim, R.animator.exit_anim);
    }

    public void StartSharadiActivity(@SuppressWarnings("UnusedParameters") View view) {
        if (inProgress) return;
        playSound(R.raw.button_click);
        inProgress = true;

        finish();
        Intent sharadiActivity = new Intent(this, ActivityGame.class);
        sharadiActivity.putExtra("gameType", Constant.gameType.sharadi.name());
        startActivity(sharadiActivity);
        overridePendingTransition(R.animator.enter_anim, R.animator.exit_anim);
    }

    public void StartStartActivity() {
        if (inProgress) return;
        playSound(R.raw.button_click);
        inProgress = true;
        finish();
        startActivity(new Intent(this, ActivityStart.class));
        overridePendingTransition(R.animator.enter_anim, R.animator.exit_anim);
    }

    /**
     * Returns without playing anything when sound is turned off in the stored settings.
     */
    private void playSound(Integer sound) {
        if (!Constant.GetSounded(this))
            return;
        CustomSoundPool.playSound(sound);
    }

    @Override
    public void onBackPressed() {
        // Back uses the same inProgress guard and click sound as the game buttons.
        StartStartActivity();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the header's background through the App instance, then calls
        // Constant.onDestroy; an exception from either call is caught so onDestroy still returns.
        try {
            ((App) getApplication()).unloadBackground(findViewById(R.id.choose_head));
            Constant.onDestroy(this);
        } catch (Exception e) {
        }
    }

}
