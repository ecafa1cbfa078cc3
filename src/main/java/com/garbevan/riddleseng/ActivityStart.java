/*
 * Runs the game's start screen and the first-run checks that happen on it. onCreate works through
 * these steps in order: it reads an optional intent flag and caches a screen scale in Constant. It
 * then seeds per-game preference values, may ask for a rating, grants start coins and any pending
 * gift, and starts loading a promo list. It ends with the age gate, whose AfterAgeEvent result
 * decides ad consent and whether ratings and achievements stay reachable. Promo entries go from a
 * background DynamoDB scan into the shared Constant.adverts list. UpdateAdvertList turns them into
 * rows, and each row refers back to its entry by index through ShowPromoDialog and PromoClick. The
 * fields inProgress and isHideGameServices are shared guards that several click handlers read
 * before acting.
 */
package com.garbevan.riddleseng;

import static android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.amazonaws.auth.CognitoCredentialsProvider;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBScanExpression;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.PaginatedScanList;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.appodeal.ads.Appodeal;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ActivityStart extends Activity {

    /**
     * Game-services helper made in onCreate; its isRating/isAchiv flags are set before a screen is
     * shown, and onActivityResult passes results back to it.
     */
    CustomPlayService playService;
    /**
     * Set to true once StartChooseActivity starts leaving; nothing in this class clears it, so
     * afterwards back, exit, leaderboard and achievement taps all return at once.
     */
    private Boolean inProgress = false;
    /**
     * Filled from the launching intent; stays false when the intent has no extras.
     */
    private Boolean showMessage = false;
    /**
     * Time in elapsedRealtime milliseconds of the last share tap that got through; ShareFriends
     * compares against it.
     */
    private long mLastClickTime = 0;

    // when true, ratings and achievements are unavailable
    boolean isHideGameServices = false;

    /**
     * Set true when the promo panel fades in and false when its close button is tapped.
     */
    Boolean promoDialogOpen = false;
    /**
     * Guards the one-time ViewStub inflate in ShowPromoDialog, since a stub can be inflated only
     * once.
     */
    Boolean promoInflated = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_activity);

        // getExtras() is null when the intent carries no extras, and getBoolean gives false when
        // the key is absent.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            showMessage = extras.getBoolean("showMessage");
        }

        // Must run before the age dialog, which sizes its text from Constant.startDensity.
        TakeDensity();

        if(showMessage) {
            ShowInfoMessage();
        }

        // Clears the shared rewarded-ad callback so no handler set by another screen stays in
        // Constant.
        Constant.globalRewardedCallback = null;

        // The push topic is the package name; the subscribe call is made only while Constant
        // reports no subscription yet.
        if(!Constant.isSubscribed(this)) {
            //Подписываемся на топик
            FirebaseMessaging.getInstance().subscribeToTopic(getPackageName());
        }

        playService = new CustomPlayService();

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor ed = sharedPref.edit();
        // On this first-start check the stored id is reset to 0 for each of the three game types;
        // keys join the prefix and the enum name, e.g. "last_saved_idzagadki".
        if(Constant.FirstStartVer7(this)) {
            ed.putLong("last_saved_id"+ Constant.gameType.zagadki.name(), 0);
            ed.putLong("last_saved_id"+ Constant.gameType.rebusi.name(), 0);
            ed.putLong("last_saved_id"+ Constant.gameType.sharadi.name(), 0);
            ed.apply();
        }
        int rateCount = sharedPref.getInt("rate_count",0);
        // All four tests must pass: e.g. online, not asked yet, riddle level 25 and rate_count 20
        // shows the prompt, while rate_count 19 does not; because of the && order, checkPrefer
        // (which writes prefs) runs only when online.
        if(isOnline() && checkPrefer() && Constant.GetLevel(this, Constant.gameType.zagadki) >= 20 && rateCount >= 20) {
            AskRate();
        }

        //Проверка первого старта
        if(Constant.FirstStart(this)) {
            // First start grants 50 coins.
            Constant.AddCoinsCount(this, 50);
        }

        // Hides both banner positions while the start screen is up.
        Appodeal.hide(this, Appodeal.BANNER);
        Appodeal.hide(this, Appodeal.BANNER_BOTTOM);

        // The promo list loads only above API 22 (LOLLIPOP_MR1), i.e. Android 6.0 and later.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            LoadAdvert();
        }

        //Проверяем, есть ли подарок
        int gift = Constant.GetGiftSize(this);
        // A pending gift is paid once: e.g. gift 30 plays the coin sound, shows the toast, adds 30
        // coins, then stores 0 so the next start pays nothing.
        if(gift > 0) {
            playSound(R.raw.coin);
            Toast.makeText(this, "Your reward is " + gift + " diamonds. Welcome back!", Toast.LENGTH_SHORT).show();
            Constant.AddCoinsCount(this, gift);
            //Помечаем, что получили
            Constant.SetGiftSize(this, 0);
        }

        // Runs last, so consent and ad setup in AfterAgeEvent come after the rest of onCreate.
        CheckOnAge();
    }

    /**
     * Opens the system share chooser with an invite text; taps within 2000 ms of the last accepted
     * one are dropped, e.g. accepted at 10000 ms, a tap at 11500 ms is ignored and one at 12100 ms
     * goes through.
     */
    private void ShareFriends() {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) return;
        mLastClickTime = SystemClock.elapsedRealtime();
        try {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            sendIntent.setType("text/plain");

            String text = "I want to invite you to play the game \"Riddles, Rebuses and Two Pics\" for Android or iOS.\n Google Play: https://play.google.com/store/apps/details?id=com.garbevan.riddleseng\n" +
                    "AppStore: https://apps.apple.com/app/id1257395656";
            sendIntent.putExtra(Intent.EXTRA_TEXT, text);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "EXTRA_SUBJECT");

            // Wrapping in a chooser lets the user pick the target; the listed exceptions are
            // caught so a missing target app does not crash the screen.
            Intent shareIntent = Intent.createChooser(sendIntent, "Share link");
            startActivity(shareIntent);
        } catch (NullPointerException | ActivityNotFoundException | IllegalArgumentException e) {

        }
    }

    /**
     * Computes the text scale once per process, guarded by the static densityTaked flag: scale is
     * screen height in pixels over 580, e.g. 1920 px gives about 3.31.
     */
    private void TakeDensity() {
        if(!Constant.densityTaked) {
            Constant.densityTaked = true;

            DisplayMetrics dm = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(dm);
            Constant.startDensity = dm.heightPixels / 580f;
        }
    }

    /**
     * A stored age of 0 means no age has been chosen yet, so the blocking dialog is shown;
     * otherwise the stored age is applied right away.
     */
    private void CheckOnAge() {
        if(Constant.GetSelectedAge(this) == 0) {
            ShowAgeDialog();
        } else {
            AfterAgeEvent();
        }
    }

    private void ShowAgeDialog() {
        // Not cancelable, so the only way out is the confirm button after choosing a nonzero age.
        final Dialog dialog = new Dialog(this, R.style.cust_dialog_promo);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_age);
        dialog.setCancelable(false);
        final Window dialogWindow = dialog.getWindow();

        if(dialogWindow != null) {
            // The window is made non-focusable while show() runs and focusable again right after;
            // the same pair wraps every dialog in this class.
            dialogWindow.setFlags(FLAG_NOT_FOCUSABLE, FLAG_NOT_FOCUSABLE);
        }

        final AutoResizeTextView dialogAgeCount = dialog.findViewById(R.id.dialogAgeCount);
        final HorisontalSeekBar dialogAgeSeekBar = dialog.findViewById(R.id.dialogAgeSeekBar);
        final ImageButton dialogAgeConfirm = dialog.findViewById(R.id.dialogAgeConfirm);

        AutoResizeTextView dialogAgeHeader = dialog.findViewById(R.id.dialogAgeHeader);
        if(dialogAgeCount != null) {
            dialogAgeCount.setTextSizeFull(45f, Constant.startDensity);
        }
        if(dialogAgeHeader != null) {
            dialogAgeHeader.setTextSizeFull(30f, Constant.startDensity);
        }

        if(dialogAgeSeekBar != null) {
            // Progress is set before the listener is attached, so no callback fires here and the
            // confirm button keeps its layout state until the bar first moves.
            dialogAgeSeekBar.setProgress(0);
            dialogAgeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    playSound(R.raw.button_click);
                    // Shows the bar value as the age, e.g. 35 shows "35" and 60 shows "60+", and
                    // plays a click on every change.
                    String ageText = progress == 60 ? "60+" : String.valueOf(progress);
                    if(dialogAgeCount != null) {
                        dialogAgeCount.setTextAutoSize(ageText);
                    }
                    if(dialogAgeConfirm != null) {
                        // Confirm is enabled only for a nonzero age.
                        dialogAgeConfirm.setEnabled(progress != 0);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        }

        String urlishe = "http://policy.example/Content/enpolicy2.html";

        // The HTML anchor together with LinkMovementMethod below makes the policy words a tappable
        // link inside the text view.
        String text = "I have read and agree to the <a href='" + urlishe + "'>Privacy Policy</a>";

        AutoResizeTextView dialogAgePolicy = dialog.findViewById(R.id.dialogAgePolicy);
        if(dialogAgePolicy != null) {
            dialogAgePolicy.setTextSizeFull(20f, Constant.startDensity);
            dialogAgePolicy.setClickable(true);
            dialogAgePolicy.setMovementMethod(LinkMovementMethod.getInstance());
            dialogAgePolicy.setTextAutoSize(Html.fromHtml(text));
        }

        if(dialogAgeConfirm != null) {
            dialogAgeConfirm.setOnClickListener(v -> {
                // Checks the value again on tap, so a button left enabled by the layout still
                // cannot save an age of 0.
                int progress = 0;
                if(dialogAgeSeekBar != null) {
                    progress = dialogAgeSeekBar.getProgress();
                }
                if(progress == 0) {
                    return;
                }
                playSound(R.raw.button_click);

                // Saves the age before AfterAgeEvent, which reads it back from Constant.
                Constant.SetSelectedAge(ActivityStart.this, progress);
                AfterAgeEvent();
                dialog.cancel();
            });
        }

        dialog.show();

        if(dialogWindow != null) {
            dialogWindow.clearFlags(FLAG_NOT_FOCUSABLE);
        }
    }

    /**
     * Applies the stored age: under 16 hides ratings and achievements; if consent was never asked,
     * stores consent as age >= 16 (e.g. age 14 stores false); otherwise starts ads through
     * InitAdvert.
     */
    private void AfterAgeEvent() {
        int age = Constant.GetSelectedAge(this);
        if(age < 16) {
            HideGameServices();
        }

        if(!Constant.GetConsentAsked(this)) {
            boolean consentValue = age < 16 ? false : true;
            Constant.SetConsentAccept(this, consentValue);
        } else {
            Constant.InitAdvert(this);
        }
    }

    /**
     * Only sets the flag that GoToLeaders and GoToAchievments read; already shown views are not
     * changed.
     */
    private void HideGameServices() {
        isHideGameServices = true;
    }

    /**
     * Builds the settings dialog with close, sound, policy, ad-tracking and share buttons, each of
     * which plays a click.
     */
    public void SettingsClick(View view) {
        playSound(R.raw.button_click);
        final Dialog dialog = new Dialog(this, R.style.cust_dialog_promo);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings);

        final Window winHead = dialog.getWindow();
        if(winHead != null)
            winHead.setFlags(FLAG_NOT_FOCUSABLE, FLAG_NOT_FOCUSABLE);

        ImageButton closeBtn = dialog.findViewById(R.id.dialog_settings_closebtn);
        if (closeBtn != null) {
            closeBtn.setOnClickListener(v -> {
                playSound(R.raw.button_click);
                dialog.cancel();
            });
        }

        final ImageButton imgBtnSnd = dialog.findViewById(R.id.dialog_settings_sound);
        if (imgBtnSnd != null) {
            // The icon shows the stored sound setting at the moment the dialog opens.
            if (Constant.GetSounded(ActivityStart.this))
                imgBtnSnd.setImageResource(R.drawable.set_sound_on_btn);
            else
                imgBtnSnd.setImageResource(R.drawable.set_sound_off_btn);

            imgBtnSnd.setOnClickListener(v -> {
                // Flips and saves the setting before playing the click, and playSound checks that
                // setting, so switching sound on is heard and switching it off is silent.
                boolean soundEnable = !Constant.GetSounded(ActivityStart.this);
                Constant.SetSoundPreference(ActivityStart.this, soundEnable);
                playSound(R.raw.button_click);
                if(soundEnable) {
                    imgBtnSnd.setImageResource(R.drawable.set_sound_on_btn);
                }
                else{
                    imgBtnSnd.setImageResource(R.drawable.set_sound_off_btn);
                }
            });
        }

        ImageButton policyBtn = dialog.findViewById(R.id.dialog_settings_police);
        if (policyBtn != null) {
            policyBtn.setOnClickListener(v -> {
                playSound(R.raw.button_click);
                // Opens the same policy page as the age dialog; with no app to handle it, the tap
                // does nothing.
                Uri address = Uri.parse("http://policy.example/Content/enpolicy2.html");
                Intent openlink = new Intent(Intent.ACTION_VIEW, address);
                try {
                    startActivity(openlink);
                } catch (ActivityNotFoundException ignored) {
                }
            });
        }

        final ImageButton adTrackingBtn = dialog.findViewById(R.id.dialog_settings_ad_tracking);
        if (adTrackingBtn != null) {
            adTrackingBtn.setOnClickListener(v -> {
                playSound(R.raw.button_click);
                int age = Constant.GetSelectedAge(ActivityStart.this);
                // Users under 16 get only an information dialog, older users get the
                // accept/decline consent dialog.
                if(age < 16) {
                    ShowUnderAgeDialog(null);
                } else {
                    ShowAdTrackingDialog(null);
                }
            });
        }

        ImageButton shareBtn = dialog.findViewById(R.id.dialog_settings_share);
        if (shareBtn != null) {
            shareBtn.setOnClickListener(v -> {
                playSound(R.raw.button_click);
                ShareFriends();
            });
        }

        dialog.show();
        if(winHead != null)
            winHead.clearFlags(FLAG_NOT_FOCUSABLE);

    }


    /**
     * Cancelable information dialog with one close button; callers here pass null for view.
     */
    public void ShowUnderAgeDialog(View view) {
        final Dialog dialog = new Dialog(this, R.style.cust_dialog_promo);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_limitadunderage);
        dialog.setCancelable(true);
        final Window winHead = dialog.getWindow();
        if(winHead != null)
            winHead.setFlags(FLAG_NOT_FOCUSABLE, FLAG_NOT_FOCUSABLE);

        final ImageButton backBtn = dialog.findViewById(R.id.dialog_underageaccept);

        if(backBtn != null) {
            backBtn.setOnClickListener(v -> {
                playSound(R.raw.button_click);
                dialog.cancel();
            });
        }

        final AutoResizeTextView aText = dialog.findViewById(R.id.dialog_underage_text);
        if(aText != null) {
            aText.setTextAutoSize("\"Riddles, Rebuses and Two Pics\" selects ads for you using Admob. Admob does not collect and does not process personal data such as device identifiers, location data, and other demographic and interest data to provide advertising experience tailored to you.");
        }

        dialog.show();
        if(winHead != null)
            winHead.clearFlags(FLAG_NOT_FOCUSABLE);
    }

    public void ShowAdTrackingDialog(View view) {
        final Dialog dialog = new Dialog(this, R.style.cust_dialog_promo);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_limitadtracking);
        // Not cancelable, so the user must pick one of the two buttons, and each stores its choice
        // through SetConsentAccept.
        dialog.setCancelable(false);
        final Window winHead = dialog.getWindow();
        if(winHead != null)
            winHead.setFlags(FLAG_NOT_FOCUSABLE, FLAG_NOT_FOCUSABLE);

        final ImageButton backBtn = dialog.findViewById(R.id.dialog_tracking_accept);

        if(backBtn != null) {
            backBtn.setOnClickListener(v -> {
                playSound(R.raw.button_click);
                Constant.SetConsentAccept(ActivityStart.this, true);
                dialog.cancel();
            });
        }

        final ImageButton backBtn1 = dialog.findViewById(R.id.dialog_tracking_notaccept);

        if(backBtn1 != null) {
            backBtn1.setOnClickListener(v -> {
                playSound(R.raw.button_click);
                Constant.SetConsentAccept(ActivityStart.this, false);
                dialog.cancel();
            });
        }

        final AutoResizeTextView aText = dialog.findViewById(R.id.dialog_adtracking_text);
        if(aText != null) {
            aText.setTextAutoSize("\"Riddles, Rebuses and Two Pics\" personalizes your advertising experience using Appodeal. Appodeal and its partners may collect and process personal data such as device identifiers, location data, and other demographic and interest data to provide advertising experience tailored to you. By consenting to this improved ad experience, you`ll see ads that Appodeal and its partners believe are more relevant to you. \n\nBy agreeing, you confirm that you would like a personalized ad experience.\n\nIf you disagree, you will see ads anyway, but Appodeal won`t collect your data for personalized advertising in this app.");
        }

        dialog.show();
        if(winHead != null)
            winHead.clearFlags(FLAG_NOT_FOCUSABLE);
    }

    /**
     * Reuses the cached list when Constant.adverts exists; otherwise builds a DynamoDB client with
     * Cognito credentials in EU_CENTRAL_1 and scans on a background thread.
     */
    private void LoadAdvert() {
        if(Constant.adverts != null) {
            UpdateAdvertList();
        } else {
            CognitoCredentialsProvider credentialsProvider = new CognitoCredentialsProvider(
                    "YOUR_COGNITO_IDENTITY_POOL_ID",
                    Regions.EU_CENTRAL_1
            );
            AmazonDynamoDBClient client = new AmazonDynamoDBClient(credentialsProvider);
            final DynamoDBMapper mapper = DynamoDBMapper.builder()
                    .dynamoDBClient(client)
                    .build();
            client.setRegion(Region.getRegion(Regions.EU_CENTRAL_1));
            Runnable rn = () -> {
                try {
                    // The list is made empty before the online check, so later calls in this
                    // process take the first branch and only rebuild rows from whatever the list
                    // holds.
                    Constant.adverts = new ArrayList<>();
                    if(!isOnline()) return;
                    Map<String, AttributeValue> eav = new HashMap<>();
                    // Filter values: lang must equal 1, priority must be above 0 and forPackage
                    // must equal this app's package id.
                    eav.put(":val1", new AttributeValue().withN(String.valueOf(1)));
                    eav.put(":val2", new AttributeValue().withN("0"));
                    eav.put(":val3", new AttributeValue().withS("com.garbevan.riddleseng"));

                    PaginatedScanList<promoAndroidClass> result = mapper.scan(promoAndroidClass.class,
                            new DynamoDBScanExpression()
                                    .withFilterExpression("lang = :val1 and priority > :val2 and forPackage = :val3").
                                    withExpressionAttributeValues(eav));
                    // On a non-empty result the promo index is reset, the items are added in
                    // random order, and the row rebuild is posted to the UI thread, since views
                    // may only be changed there.
                    if(result.size() != 0){
                        Constant.promoId = 0;
                        Constant.adverts.addAll(result);
                        Collections.shuffle(Constant.adverts);
                        runOnUiThread(this::UpdateAdvertList);
                    }
                } catch(Exception ex) {
                }
            };
            new Thread(rn).start();
        }
    }

    /**
     * Dialog shown when the launching intent asked for it; its single button dismisses it.
     */
    public void ShowInfoMessage() {
        final Dialog dialog = new Dialog(this, R.style.cust_dialog_promo);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.info_dialog);

        final Window winHead = dialog.getWindow();
        if(winHead != null)
            winHead.setFlags(FLAG_NOT_FOCUSABLE, FLAG_NOT_FOCUSABLE);

        ImageButton dialogButton = dialog.findViewById(R.id.dialogButtonInfo);
        // if button is clicked, close the custom dialog
        dialogButton.setOnClickListener(v -> dialog.dismiss());

        dialog.show();
        if(winHead != null)
            winHead.clearFlags(FLAG_NOT_FOCUSABLE);
    }

    /**
     * Rating prompt with three choices: rate stores isAsked and opens the store page, no stores
     * only isAsked, and later resets rate_count to 0 so the count must climb back to 20 while
     * isAsked stays unchanged.
     */
    public void AskRate() {
        final Dialog dialog = new Dialog(this, R.style.cust_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ask_rate);
        final Window winHead = dialog.getWindow();
        if(winHead != null) {
            winHead.setFlags(FLAG_NOT_FOCUSABLE, FLAG_NOT_FOCUSABLE);
            winHead.setBackgroundDrawableResource(R.drawable.dialog);
        }

        ImageButton dialogButton = dialog.findViewById(R.id.dialogButtonRate);
        // if button is clicked, close the custom dialog
        dialogButton.setOnClickListener(v -> {
            playSound(R.raw.button_click);

            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ActivityStart.this);
            SharedPreferences.Editor ed = sharedPref.edit();
            ed.putBoolean("isAsked",true);
            ed.apply();

            // Constant.isAmazon picks which store app to open.
            if(Constant.isAmazon) {
                ShowAmazonRate();
            } else ShowGooglePlayRate();

            dialog.dismiss();
        });

        final ImageButton backBtn = dialog.findViewById(R.id.dialogButtonCancelRate);

        backBtn.setOnClickListener(v -> {
            playSound(R.raw.button_click);

            dialog.cancel();

            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ActivityStart.this);
            SharedPreferences.Editor ed = sharedPref.edit();
            ed.putBoolean("isAsked",true);
            ed.apply();
        });

        ImageButton laterBtn = dialog.findViewById(R.id.dialogButtonLater);
        laterBtn.setOnClickListener(v -> {
            playSound(R.raw.button_click);

            dialog.cancel();

            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ActivityStart.this);
            SharedPreferences.Editor ed = sharedPref.edit();
            ed.putInt("rate_count",0);
            ed.apply();
        });

        dialog.show();
        if(winHead != null)
            winHead.clearFlags(FLAG_NOT_FOCUSABLE);
    }

    /**
     * Tries the Amazon store app scheme first and falls back to the web store page when no app
     * handles it; both start in a new task.
     */
    private void ShowAmazonRate() {
        try {
            Intent iStore = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("amzn://apps/android?p=" + getPackageName()));
            iStore.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(iStore);

        } catch (android.content.ActivityNotFoundException anfe) {
            Intent iStore = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=" + getPackageName()));
            iStore.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(iStore);
        }
    }

    /**
     * Tries the Play Store market scheme first and falls back to the web page when no app handles
     * it.
     */
    private void ShowGooglePlayRate() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id="
                            + getPackageName())));
        }
    }

    /**
     * Returns true when the user was never asked or when the installed versionCode differs from
     * the stored "codeVersion"; it saves the new code, so after an update only the first call
     * returns true, e.g. stored 0 and version 12 saves 12 and returns true, and the next call
     * returns false if isAsked is set.
     */
    private Boolean checkPrefer() {
        PackageInfo pinfo = null;
        try {
            pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        // Without package info the prompt is never shown.
        if(pinfo == null) return false;
        int versionNumber = pinfo.versionCode;
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        boolean isAsked = sharedPref.getBoolean("isAsked", false);
        boolean isAnotherCodeVersion = false;
        int anotherVersionNumber = sharedPref.getInt("codeVersion", 0);

        if(anotherVersionNumber != versionNumber) {
            SharedPreferences.Editor ed = sharedPref.edit();
            ed.putInt("codeVersion",versionNumber);
            ed.apply();
            isAnotherCodeVersion = true;
        }

        return !isAsked || isAnotherCodeVersion;
    }

    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A network that is still connecting also counts as online.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    //Переход к выбору раздела
    public void StartChooseActivity(View view) {
        if(inProgress) return;

        playSound(R.raw.button_click);

        inProgress = true;
        finish();

        Intent intent = new Intent(ActivityStart.this, ChooseActivity.class);
        startActivity(intent);
        overridePendingTransition(R.animator.enter_anim, R.animator.exit_anim);
    }

    /**
     * Every sound in this class goes through here, so the stored sound setting silences all of
     * them.
     */
    private void playSound(Integer sound)
    {
        if(!Constant.GetSounded(this))
            return;
        CustomSoundPool.playSound(sound);
    }

    //Выход из игры
    public void AskExit() {
        if(inProgress) return;

        playSound(R.raw.button_click);

        final Dialog dialog = new Dialog(this, R.style.cust_dialog_promo);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog);
        final Window winHead = dialog.getWindow();

        if(winHead != null)
            winHead.setFlags(FLAG_NOT_FOCUSABLE, FLAG_NOT_FOCUSABLE);

        TextView text = dialog.findViewById(R.id.CustomTextView);
        text.setText("Are you sure you want to\nexit the game?");
        ImageButton dialogButton = dialog.findViewById(R.id.dialogButtonCustom);
        // if button is clicked, close the custom dialog
        dialogButton.setOnClickListener(v -> {
            playSound(R.raw.button_click);
            dialog.dismiss();
            finish();
        });

        ImageButton cancelDialogButton = dialog.findViewById(R.id.dialogButtonCancelCustom);
        cancelDialogButton.setOnClickListener(v -> {
            playSound(R.raw.button_click);
            dialog.dismiss();
        });

        dialog.setOnCancelListener(dialog1 -> ActivityStart.this.finish());

        dialog.show();
        if(winHead != null)
            winHead.clearFlags(FLAG_NOT_FOCUSABLE);

    }
    @Override
    public void onBackPressed() {
        if(inProgress) return;
        AskExit();
    }

    /**
     * Slides the promo frame up by its own height over 700 ms; the frame is set INVISIBLE when the
     * animation ends because the animation does not move the view's real position.
     */
    public void ClosePromoDialog(View view) {
        final LinearLayout scrollFrame = findViewById(R.id.start_scroll_frame);
        if(scrollFrame == null) return;
        playSound(R.raw.button_click);

        TranslateAnimation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);

        anim.setDuration(700);
        anim.setStartOffset(0);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                scrollFrame.setVisibility(View.INVISIBLE);
            }
        });

        scrollFrame.startAnimation(anim);
    }

    /**
     * Rebuilds the promo rows after layout, via post, so the scroll view height is known; each row
     * gets one seventh of it, e.g. 1400 px gives 200 px rows.
     */
    public void UpdateAdvertList() {
        ScrollView scrollView = findViewById(R.id.scrollView);
        if(scrollView == null) return;
        scrollView.post(() -> {
            int heightForItem = scrollView.getHeight() / 7;

            LinearLayout start_promo_linear = findViewById(R.id.start_promo_linear);
            if (start_promo_linear != null && start_promo_linear.getChildCount() > 0) {
                // Old rows are cleared first so repeated calls do not add duplicates.
                start_promo_linear.removeAllViews();
            }

            if(Constant.adverts == null) return;
            // The loop index becomes the row's id, which later picks the entry back out of
            // Constant.adverts.
            for(int i = 0; i < Constant.adverts.size(); i++) {
                LinearLayout linLay = getGameLinear(i, Constant.adverts.get(i), heightForItem);
                if(start_promo_linear!=null&&linLay!=null)
                    start_promo_linear.addView(linLay);
            }
        });
    }

    /**
     * Builds one promo row: a full-width panel holding a square icon button (weight 1), the entry
     * name as bold text (weight 5) and a square "more" button (weight 1) that opens
     * ShowPromoDialog for this index.
     */
    private LinearLayout getGameLinear(int id, promoAndroidClass current, int size) {
        String name = current.getname();
        String image = current.getIconImage();
        //Контейнер для кнопки и текста
        LinearLayout mainLinear = new LinearLayout(this);
        mainLinear.setWeightSum(10f);
        mainLinear.setOrientation(LinearLayout.HORIZONTAL);
        mainLinear.setGravity(Gravity.CENTER);
        mainLinear.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, size));

        LinearLayout your_mark = new LinearLayout(this);
        LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 10f);
        lay.setMargins(0, 5, 0, 5);
        your_mark.setLayoutParams(lay);
        your_mark.setWeightSum(5f);
        Constant.setBack(this, your_mark, R.drawable.panel_dialog);
        your_mark.setOrientation(LinearLayout.HORIZONTAL);

        //Кнопка кирпичика картинки

        SquareLayoutHorisontal squareFrame = new SquareLayoutHorisontal(this);
        LinearLayout.LayoutParams lp0s = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
        squareFrame.setLayoutParams(lp0s);

        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f);

        ImageButton imgBtn = new ImageButton(this);
        imgBtn.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imgBtn.setBackgroundColor(ContextCompat.getColor(this, R.color.trans));
        imgBtn.setLayoutParams(lp2);
        ImageLoader imgLoader = new ImageLoader(getApplicationContext());
        // The icon is loaded from the entry's image address, with the progress drawable shown
        // until it arrives.
        imgLoader.DisplayImage(image, R.drawable.progress, imgBtn);
        squareFrame.addView(imgBtn);
        your_mark.addView(squareFrame);

        //Linear для текста
        LinearLayout textContainer = new LinearLayout(this);
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 5f);
        textContainer.setLayoutParams(lp1);

        textContainer.setOrientation(LinearLayout.VERTICAL);
        textContainer.setWeightSum(7f);

        //Кнопка уровня
        AutoResizeTextView levelButton = new AutoResizeTextView(this);
        LinearLayout.LayoutParams custom = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 5f);
        levelButton.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        levelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.header_size0));

        levelButton.setLayoutParams(custom);
        levelButton.setTypeface(levelButton.getTypeface(), Typeface.BOLD);
        levelButton.setTextColor(ContextCompat.getColor(this, R.color.header_panel));

        levelButton.setText(name);

        your_mark.addView(levelButton);

        //Кнопка больше
        SquareLayoutHorisontal squareMoreFrame = new SquareLayoutHorisontal(this);
        squareMoreFrame.setLayoutParams(lp0s);

        ImageButton moreBtn = new ImageButton(this);
        moreBtn.setLayoutParams(lp0s);
        moreBtn.setScaleType(ImageView.ScaleType.FIT_CENTER);
        moreBtn.setBackgroundColor(ContextCompat.getColor(this, R.color.trans));
        moreBtn.setImageResource(R.drawable.states_more_info_btn);
        moreBtn.setOnClickListener(v -> {
            playSound(R.raw.button_click);
            ShowPromoDialog(id);
        });

        squareMoreFrame.addView(moreBtn);
        your_mark.addView(squareMoreFrame);

        //Добавляем эту кнопку уровня в контейнер кнопок
        mainLinear.addView(your_mark);
        return mainLinear;
    }


    /**
     * Shows the promo panel for one list index, doing nothing for an index outside the list:
     * inflates the stub once, binds close, header, banner image and the advert button, then fades
     * the panel in.
     */
    private void ShowPromoDialog(int id) {
        if(Constant.adverts == null || id <= -1 || id >= (Constant.adverts.size())) return;

        if(!promoInflated) {
            promoInflated = true;
            ViewStub promoStub = findViewById(R.id.promo_start_stub);
            // After inflation the stub leaves the view tree, so the flag keeps later calls from
            // looking it up again.
            promoStub.inflate();
        }

        final LinearLayout promoDialogStart = findViewById(R.id.promoDialogStart);
        if(promoDialogStart == null) return;

        ImageButton dialogPromoCloseBtn = promoDialogStart.findViewById(R.id.dialogPromoCloseBtn);
        if(dialogPromoCloseBtn != null) {
            dialogPromoCloseBtn.setOnClickListener(v -> {
                playSound(R.raw.button_click);
                Constant.AlphaOutAnimation(promoDialogStart);
                promoDialogOpen = false;
            });
        }

        AutoResizeTextView headerView = findViewById(R.id.dialogPromoHeader);
        if(headerView != null) {
            headerView.setTextAutoSize(Constant.adverts.get(id).getname());
        }

        ImageButton dialogPromoBannerBtn = promoDialogStart.findViewById(R.id.dialogPromoBannerBtn);
        if(dialogPromoBannerBtn != null) {
            ImageLoader imgLoader = new ImageLoader(getApplicationContext());
            String image = Constant.adverts.get(id).getimage();
            imgLoader.DisplayImage(image, R.drawable.progress_big, dialogPromoBannerBtn);
        }

        ImageButton dialogPromoAdvertBtn = promoDialogStart.findViewById(R.id.dialogPromoAdvertBtn);
        if(dialogPromoAdvertBtn != null) {
            dialogPromoAdvertBtn.setOnClickListener(v -> PromoClick(id));
        }

        Constant.AlphaComeAnimation(promoDialogStart);
        promoDialogOpen = true;
    }

    private void PromoClick(int id) {
        playSound(R.raw.button_click);
        // Checks the index again at tap time before reading the entry's link; with no app able to
        // open it, nothing happens.
        if(Constant.adverts != null && id > -1 && id < (Constant.adverts.size())) {
            Uri address = Uri.parse(Constant.adverts.get(id).getlink());
            Intent openlink = new Intent(Intent.ACTION_VIEW, address);
            try {
                startActivity(openlink);
            } catch(ActivityNotFoundException ignored) {}
        }
    }

    //Открыть окно с промо
    public void ShowOurGames(View v) {
        playSound(R.raw.button_click);

        final LinearLayout scrollFrame = findViewById(R.id.start_scroll_frame);
        if(scrollFrame == null) return;
        TranslateAnimation anim;
        if (scrollFrame.getVisibility() == View.INVISIBLE) {
            scrollFrame.setVisibility(View.VISIBLE);

            anim = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            anim.setDuration(700);
            anim.setStartOffset(0);
            anim.setInterpolator(new DecelerateInterpolator());

            scrollFrame.startAnimation(anim);
        } else {
            anim = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);

            anim.setDuration(700);
            anim.setStartOffset(0);
            anim.setInterpolator(new DecelerateInterpolator());
            anim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    scrollFrame.setVisibility(View.INVISIBLE);
                }
            });

            scrollFrame.startAnimation(anim);
        }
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

    /**
     * Shows a message instead of ratings when game services were hidden by age; otherwise sets
     * playService's mode flags before opening the leaderboard.
     */
    public void GoToLeaders(View view) {
        if(inProgress) return;
        playSound(R.raw.button_click);
        if(isHideGameServices) {
            Constant.ShowInfoMessage(this, "Ratings not available");
        } else {
            playService.isRating = true;
            playService.isAchiv = false;
            playService.showLeaderboard(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from the screens opened by playService are passed on to it.
        playService.activityResult(requestCode, resultCode, data, this);
    }

    /**
     * Same flow as GoToLeaders, but for achievements.
     */
    public void GoToAchievments(View view) {
        if(inProgress) return;
        playSound(R.raw.button_click);
        if(isHideGameServices) {
            Constant.ShowInfoMessage(this, "Achievements not available");
        } else {
            playService.isRating = false;
            playService.isAchiv = true;
            playService.showAchievements(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unloads the background of the head view through the App class and runs Constant's
        // cleanup; any exception here, including a failed cast of the application, is ignored.
        try {
            App mAPP = (App) getApplication();
            View view = findViewById(R.id.start_head);
            mAPP.unloadBackground(view);
            Constant.onDestroy(this);
        } catch (Exception ignored) {
        }
    }
}
