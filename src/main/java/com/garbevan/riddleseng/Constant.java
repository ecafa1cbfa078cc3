/*
 * Holds the app's shared static helpers: getters and setters over the default SharedPreferences
 * for coins, points, levels, last ids, achievements, consent, age and sound, plus ad handling and
 * small UI utilities. Ads take one of two paths, chosen in InitAdvert from the stored age:
 * Appodeal for ages 16 and up, otherwise AdMob with child-directed tags and a content ceiling from
 * GetContentRating. Cached AdMob interstitial and rewarded ads live in static fields that load
 * callbacks fill and show callbacks clear. Rewarded events from both paths go to the single
 * globalRewardedCallback. InitAdvert should run, with an Activity, before ads are loaded or shown,
 * because isAppodeal decides which path every ad method takes.
 */
package com.garbevan.riddleseng;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.RewardedVideoCallbacks;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.ArrayList;
import java.util.Calendar;

public class Constant
{
    public static Boolean isFromGame = false;
    public static int promoId=-1;
    public static  ArrayList<promoAndroidClass> adverts=null;


    /**
     * Single listener contract for rewarded events from either ad path: RewardedLoaded fires when
     * a rewarded ad becomes ready, and RewardedEarned when the user has earned its reward.
     */
    public interface GlobalRewardedCallback
    {
        void RewardedLoaded();
        void RewardedEarned();
    }

    public enum DbType
    {
        Game, Rating;
    }

    /**
     * Game kinds; each constant's name is part of the preference key in AddAchivWithoutLife and
     * GetAchivWithoutLife, so renaming a constant orphans its stored counter.
     */
    public enum gameType
    {
        zagadki, rebusi, sharadi;
    }

    /**
     * Defaults to false until SetConsentAccept stores a choice; InitAdvert passes this value to
     * Appodeal.initialize.
     */
    public static Boolean GetConsentAccept(Context context)
    {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        return settings.getBoolean("consentAccept", false);
    }

    /**
     * Reads isSubscribed, defaulting to false; when it is true, the same true value is written
     * back with a synchronous commit before the method returns.
     */
    public static Boolean isSubscribed (Context context)
    {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        Boolean result= settings.getBoolean("isSubscribed", false);
        if (result)
        {
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("isSubscribed", true);
            editor.commit();
        }
        return result;

    }

    public static boolean densityTaked =false;
    public static float startDensity=1;

    /**
     * Fades a view from transparent to opaque over 500 ms and sets it VISIBLE only in
     * onAnimationEnd, so the visibility change happens after the fade finishes.
     */
    public static void AlphaComeAnimation(final View view)
    {
        AlphaAnimation  animation = new AlphaAnimation(0, 1);
        animation.setDuration(500);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        view.startAnimation(animation);

    }

    /**
     * Mirror of AlphaComeAnimation: fades from opaque to transparent over 500 ms and sets
     * INVISIBLE at the end, so the view keeps its layout space afterwards.
     */
    public static void AlphaOutAnimation(final View view)
    {

        AlphaAnimation  animation = new AlphaAnimation(1, 0);
        animation.setDuration(500);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                view.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        view.startAnimation(animation);
    }

    /**
     * True once more than 5000 ms have passed since lastAfterBuyTime; with that field still 0 and
     * an epoch-millisecond clock, the difference is huge and the result is true.
     */
    public static boolean LastBuyTimeOk()
    {
        return GetNowTime() - lastAfterBuyTime > 5000;
    }

    /**
     * Wall-clock epoch milliseconds. This clock can be changed on the device, so elapsed-time
     * checks built on it may see negative deltas, which IsAdvertTime handles explicitly.
     */
    public static long GetNowTime()
    {
        return Calendar.getInstance().getTimeInMillis();
    }

    /**
     * Written with commit, which blocks until the write finishes; GetGiftSize reads the same key
     * and gives 0 when nothing was stored.
     */
    public static void SetGiftSize(Context context, int value)
    {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("giftSize", value);
        editor.commit();
    }

    public static int GetGiftSize(Context context)
    {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        return settings.getInt("giftSize", 0);
    }

    /**
     * Stored under the key pushRime; GetPushTime reads the same key and gives 0 when unset, so
     * both methods must keep this exact spelling.
     */
    public static void SetPushTime(Context context, long value)
    {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("pushRime", value);
        editor.commit();
    }

    public static long GetPushTime(Context context)
    {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        return settings.getLong("pushRime", 0);
    }

    /**
     * Saves the consent choice, marks that consent was asked, then reruns InitAdvert so Appodeal
     * is initialised with the new flag; the context must be an Activity, because InitAdvert casts
     * it.
     */
    public static void SetConsentAccept(Context context, Boolean value)
    {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("consentAccept", value);
        editor.commit();

        SetConsentAsked(context);
        InitAdvert(context);
    }

    /**
     * Chooses the ad path for every ad method in this class; InitAdvert resets it from the stored
     * age.
     */
    public static boolean isAppodeal = true;
    static String interstitialUnitId = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";
    static String rewardedUnitId = "YOUR_ADMOB_REWARDED_UNIT_ID";

    /**
     * Cached AdMob ads: non-null only between a successful load and the moment the ad is shown or
     * fails to show.
     */
    private static InterstitialAd interstitialAd;
    private static RewardedAd rewaredAd;

    /**
     * Ages below 16, including the default 0 when no age was stored, select AdMob; 16 and above
     * select Appodeal. On the AdMob path, the global request configuration marks requests as
     * child-directed and under the age of consent, and caps content with GetContentRating; for
     * example, age 10 gives PG. The context is cast to Activity, so an application context throws
     * ClassCastException.
     */
    public static void InitAdvert(final Context context)
    {

        if (GetSelectedAge(context)<16)
            isAppodeal=false;
        else
            isAppodeal=true;

        Appodeal.disableLocationPermissionCheck();
        Appodeal.muteVideosIfCallsMuted(true);
        Appodeal.setSmartBanners(false);
        Appodeal.setBannerAnimation(false);

        // Appodeal is initialised with the stored consent flag on every call, whichever path
        // isAppodeal selects.
        Appodeal.initialize((Activity)context,  "YOUR_APPODEAL_APP_KEY", 135, GetConsentAccept(context));

        if (!isAppodeal) {
            MobileAds.setRequestConfiguration(
                    new RequestConfiguration.Builder()
                            .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
                            .setTagForUnderAgeOfConsent(RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE)
                            .setMaxAdContentRating(GetContentRating(context)).build());
        }
    }



    /**
     * Does nothing on the Appodeal path, or when an AdMob interstitial is already cached. Each
     * request also carries the max_ad_content_rating extra, matching the ceiling set globally in
     * InitAdvert.
     */
    public static void LoadInterstitial(final Context context)
    {
        if(!isAppodeal)
        {
            if (interstitialAd == null)
            {
                Bundle extras = new Bundle();
                extras.putString("max_ad_content_rating", GetContentRating(context));

                AdRequest adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();

                InterstitialAd.load(context, interstitialUnitId, adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd=ad;
                        // The full-screen callback has to be in place before the ad is shown, so
                        // it is attached as soon as the ad is stored.
                        SetInterstitialCallback(context);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        interstitialAd = null;
                    }
                });
            }
        }
    }

    /**
     * Precondition: interstitialAd is non-null, as it is right after onAdLoaded. Once the ad is
     * shown it is dropped and a new request is started, so a fresh interstitial is loading for the
     * next ShowAdvert.
     */
    private static void SetInterstitialCallback (final Context context)
    {
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

            @Override
            public void onAdShowedFullScreenContent() {
                interstitialAd = null;
                LoadInterstitial(context);
            }

            @Override
            public void onAdDismissedFullScreenContent() {
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // A broken interstitial is dropped and a new one requested, as after a show.
                interstitialAd = null;
                LoadInterstitial(context);
            }
        });
    }


    /**
     * Epoch milliseconds of the last interstitial shown; 0 means none yet, which makes the first
     * IsAdvertTime call return true.
     */
    public static long lastAdvertTime=0;

    /**
     * Shows an interstitial at most once every 90 seconds, on either path, and only when one is
     * ready; otherwise it returns silently. lastAdvertTime is stamped before show is called, so an
     * attempt that fails still starts the 90-second wait. Any Throwable from the ad SDKs is caught
     * here and does not reach the caller.
     */
    public static void ShowAdvert(Activity activity)
    {
        if (!IsAdvertTime())
            return;

        try
        {
            if (isAppodeal) {
                if(Appodeal.isLoaded(Appodeal.INTERSTITIAL))
                {
                    lastAdvertTime=GetNowTime();
                    Appodeal.show(activity, Appodeal.INTERSTITIAL);
                }
            }
            else
            {
                if (interstitialAd!=null)
                {
                    lastAdvertTime=GetNowTime();
                    interstitialAd.show(activity);
                }
            }
        } catch (Throwable ignored) {
        }
    }

    // True once 90 seconds have passed since the last advert, or if the clock went backwards
    public static Boolean IsAdvertTime()
    {
        // Example: with lastAdvertTime 100000 and now 160000, delta is 60000, below 90000, so the
        // result is false; at now 195000, delta is 95000 and the result is true.
        long delta=GetNowTime()-lastAdvertTime;

        if (!(delta<90000) || (delta<0))
            return true;
        else
            return false;
    }

    /**
     * One listener slot shared by both ad paths; assigning it replaces the previous listener, and
     * null means rewarded events go nowhere.
     */
    public static GlobalRewardedCallback globalRewardedCallback = null;

    /**
     * On the AdMob path, returns at once if a rewarded ad is already loaded.
     */
    public static void LoadRewarded(final Context context)
    {
        if (!isAppodeal && RewardedIsLoaded())
            return;

        // On the Appodeal path this only registers rewarded callbacks; the shown code starts no
        // load here.
        if (isAppodeal) {
            Appodeal.setRewardedVideoCallbacks(new RewardedVideoCallbacks() {
                @Override
                public void onRewardedVideoLoaded(boolean b) {
                    if (globalRewardedCallback != null)
                        globalRewardedCallback.RewardedLoaded();
                }

                @Override
                public void onRewardedVideoFailedToLoad() {

                }

                @Override
                public void onRewardedVideoShown() {

                }

                @Override
                public void onRewardedVideoShowFailed() {

                }

                // The reward is reported when the video finishes, then LoadRewarded runs again,
                // which on this path re-registers the same callbacks.
                @Override
                public void onRewardedVideoFinished(double v, String s) {
                    if (globalRewardedCallback != null)
                        globalRewardedCallback.RewardedEarned();
                    LoadRewarded(context);
                }

                @Override
                public void onRewardedVideoClosed(boolean b) {

                }

                @Override
                public void onRewardedVideoExpired() {
                }

                @Override
                public void onRewardedVideoClicked() {

                }
            });
        }
        else
        {
            Bundle extras = new Bundle();
            extras.putString("max_ad_content_rating", GetContentRating(context));

            AdRequest adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();

            RewardedAd.load(context, rewardedUnitId, adRequest, new RewardedAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    rewaredAd = null;
                }

                @Override
                public void onAdLoaded(RewardedAd ad) {
                    // Stored before the listener is told, so RewardedIsLoaded already returns true
                    // when RewardedLoaded runs.
                    rewaredAd = ad;
                    SetRewardedCallback(context);
                    if (globalRewardedCallback != null)
                        globalRewardedCallback.RewardedLoaded();
                }
            });
        }
    }

    /**
     * Precondition: rewaredAd is non-null. When the ad is shown it is dropped at once, so
     * RewardedIsLoaded turns false; the next AdMob load is requested from the reward listener in
     * ShowRewardedAdvert.
     */
    private static void SetRewardedCallback (final Context context)
    {
        rewaredAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                // Called when ad is shown.
                rewaredAd = null;
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Called when ad fails to show: the broken ad is dropped and a new one requested.
                rewaredAd = null;
                LoadRewarded(context);
            }

            @Override
            public void onAdDismissedFullScreenContent() {
            }
        });
    }

    /**
     * On Appodeal the SDK's own ready state is asked; on AdMob, a cached rewaredAd counts as
     * loaded.
     */
    public static Boolean RewardedIsLoaded()
    {
        if (isAppodeal)
            return Appodeal.isLoaded(Appodeal.REWARDED_VIDEO);
        else {
            if (rewaredAd==null)
                return false;
            else
                return true;
        }
    }

    /**
     * Shows a rewarded ad if one is ready, otherwise an info dialog. On AdMob, an earned reward
     * first requests the next ad and then notifies globalRewardedCallback. On Appodeal, the reward
     * arrives through the callbacks set in LoadRewarded.
     */
    public static void ShowRewardedAdvert(final Activity activity)
    {
        if (RewardedIsLoaded())
        {
            if (isAppodeal) {
                Appodeal.show(activity, Appodeal.REWARDED_VIDEO);
            }
            else
            {
                if (rewaredAd != null)
                    rewaredAd.show(activity, new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(RewardItem rewardItem) {
                            LoadRewarded(activity);
                            if (globalRewardedCallback != null)
                                globalRewardedCallback.RewardedEarned();
                        }
                    });
            }
        }
        else
            ShowInfoMessage(activity, "there is currently no video to view, try again later");
    }

    /**
     * Defaults to 0 when no age was stored, which InitAdvert and GetContentRating treat as the
     * youngest band.
     */
    public static int GetSelectedAge(Context context)
    {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        return settings.getInt("selected_age", 0);
    }

    public static void SetSelectedAge(Context context, int value)
    {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("selected_age", value);
        editor.commit();
    }

    /**
     * Builds a title-less dialog from info_dialog and puts the message in InfoTextView when the
     * layout has that view. The layout must contain dialogButtonInfo, because its click listener
     * is set unconditionally.
     */
    public static void ShowInfoMessage(Context context, String StringMessage)
    {
        Dialog dialog = new Dialog(context, R.style.cust_dialog_promo);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.info_dialog);



        // FLAG_NOT_FOCUSABLE is set before show and cleared right after it, so the dialog appears
        // while unfocusable and only then can take focus.
        Window window= dialog.getWindow();
        if (window!=null)
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        TextView InfoTextView = dialog.findViewById(R.id.InfoTextView);

        if (InfoTextView!=null)
            InfoTextView.setText(StringMessage);

        ImageButton dialogButton = dialog.findViewById(R.id.dialogButtonInfo);
        dialogButton.setOnClickListener(new android.view.View.OnClickListener()
        {
            public void onClick(View v)
            {
                // The click sound plays only when the sound preference is on, and the dialog
                // closes either way.
                playSound(context, R.raw.button_click);
                dialog.dismiss();
            }
        });


        dialog.show();
        if (window!=null)
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /**
     * Plays through CustomSoundPool only when the isSounded preference, which defaults to true, is
     * on.
     */
    private static  void playSound(Context context, Integer sound)
    {
        if (!GetSounded(context))
            return;

        CustomSoundPool.playSound(sound);
    }

    /**
     * Maps the stored age to an AdMob content ceiling, checking thresholds from the top: 16 and up
     * gives MA, 12 to 15 gives T, 7 to 11 gives PG, and anything lower, including the default 0,
     * gives G. Example: age 12 fails age>=16 and passes age>=12, so the result is T.
     */
    public static String GetContentRating(Context context)
    {
        int age = GetSelectedAge(context);
        if (age>=16)
            return RequestConfiguration.MAX_AD_CONTENT_RATING_MA;
        else if (age>=12)
            return RequestConfiguration.MAX_AD_CONTENT_RATING_T;
        else if (age>=7)
            return RequestConfiguration.MAX_AD_CONTENT_RATING_PG;
        else
            return RequestConfiguration.MAX_AD_CONTENT_RATING_G;
    }

    /**
     * Writes false under firststartpolicy2, asynchronously with apply.
     */
    public static void SetPolicyStart(Context context)
    {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("firststartpolicy2", false);
        editor.apply();
    }

    /**
     * Sixteen phrases that GetResultText returns in rotation.
     */
    private static String [] texts = {"Well done!","Congratulations!","Good job!","Good idea!","GREAT EFFORT!","Good!","Nice!","Outstanding!","Super!","Great!","How nice","Awesome","Excellent","Fantastic","Amazing","Wonderful"};

    public static int textIndex = 0;
    /**
     * Returns phrases in order and wraps to the first after the last. textIndex is shared static
     * state, so any value set from outside must stay within 0 to 15. Example: at index 15 it
     * returns Wonderful and sets the index back to 0.
     */
    public static String GetResultText()
    {
        String result= texts[textIndex];

        textIndex++;
        if (textIndex>=texts.length)
            textIndex = 0;

        return result;
    }

    public static Boolean GetSounded(Context context)
    {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getBoolean("isSounded", true);
    }

    /**
     * False until SetConsentAsked has run, which happens through SetConsentAccept.
     */
    public static Boolean GetConsentAsked(Context context)
    {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getBoolean("consentAsked", false);
    }

    public static void SetConsentAsked(Context context)
    {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("consentAsked", true);
        editor.apply();
    }

    /**
     * Returns true only on the first call on this install, and stores false under FirstStartVer7
     * at that point; this key is separate from the one FirstStart uses.
     */
    public static Boolean FirstStartVer7(Context context)
    {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        Boolean result = settings.getBoolean("FirstStartVer7", true);
        if (result)
        {
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("FirstStartVer7", false);
            editor.apply();
        }

        return result;
    }

    /**
     * Adds value to ratingMoney, which starts at 0 when missing. AddCoinsCount calls this, so
     * every coin gain also grows this total, while DecreaseCoinsCount leaves it unchanged.
     */
    public static void AddRatingMoney(Context context, int value)
    {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        int newValue = value+settings.getInt("ratingMoney",0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("ratingMoney", newValue);
        editor.apply();
    }



    /**
     * Returns true only on the first call, storing false under firststart at that point; every
     * later call returns false.
     */
    public static Boolean FirstStart(Context context)
    {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        Boolean result = settings.getBoolean("firststart", true);
        if (result)
        {
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("firststart", false);
            editor.apply();
        }

        return result;
    }


    public static int GetCoinsCount(Context context)
    {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        return settings.getInt("coins", 0);
    }

    public static int GetPointsCount(Context context)
    {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        return settings.getInt("points", 0);
    }

    /**
     * Read-add-write on points that returns the new total; for example, a stored 40 plus 15 stores
     * and returns 55, and a negative value subtracts.
     */
    public static int AddPointsCount(Context context, Integer value)
    {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        int val=settings.getInt("points", 0);
        val+=value;

        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("points", val);
        editor.apply();

        return  val;
    }

    /**
     * Adds to ratingMoney first, then to coins, and returns the new coin total; for example, 100
     * coins plus 20 stores and returns 120.
     */
    public static int AddCoinsCount(Context context, Integer value)
    {
        AddRatingMoney(context, value);

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        int val=settings.getInt("coins", 0);
        val+=value;

        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("coins", val);
        editor.apply();

        return  val;
    }

    /**
     * Subtracts from coins and returns the new total; no lower bound is applied here, so 30 minus
     * 50 stores -20.
     */
    public static int DecreaseCoinsCount(Context context, Integer value)
    {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        int val=settings.getInt("coins", 0);
        val-=value;

        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("coins", val);
        editor.apply();

        return  val;
    }

    public static void SetSoundPreference(Context context, Boolean value)
    {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isSounded", value);
        editor.apply();
    }

    /**
     * Increments a per-type counter stored under achiv plus the enum name, for example achivrebusi
     * for rebusi, counting from 0.
     */
    public static void AddAchivWithoutLife(Context context,gameType type)
    {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        int result= settings.getInt("achiv"+type.name(), 0)+1;
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("achiv"+type.name(), result);
        editor.apply();
    }

    public static Integer GetAchivWithoutLife(Context context,gameType type)
    {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        return settings.getInt("achiv"+type.name(), 0);
    }

    /**
     * Each type has its own last_id key; an id that was never set reads as 0.
     */
    public static Long GetLastId(Context context, gameType type)
    {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        long result= 0;
        switch (type)
        {
            case zagadki:
            {
                result= settings.getLong("last_id_zagadki", 0);
            }break;
            case rebusi:
            {
                result= settings.getLong("last_id_rebusi", 0);
            }break;
            case sharadi:
            {
                result= settings.getLong("last_id_sharadi", 0);
            }break;
        }
        return result;
    }

    /**
     * Writes only the given type's key, asynchronously via apply.
     */
    public static void SetLastId(Context context, long value, gameType type)
    {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        switch (type)
        {

            case zagadki:
            {
                editor.putLong("last_id_zagadki", value);
            }break;
            case rebusi:
            {
                editor.putLong("last_id_rebusi", value);
            }break;
            case sharadi:
            {
                editor.putLong("last_id_sharadi", value);
            }break;
        }
        editor.apply();
    }

    /**
     * The type picks the level key, and a level that was never stored reads as 1.
     */
    public static int GetLevel(Context context, gameType type)
    {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        String KeyValue = "";

        switch (type)
        {

            case zagadki:
            {
                KeyValue = "levelZagadki";
            }break;
            case rebusi:
            {
                KeyValue = "levelRebusi";
            }break;
            case sharadi:
            {
                KeyValue = "levelSharadi";
            }break;
        }

        return settings.getInt(KeyValue, 1);
    }

    /**
     * Increments the type's level from its stored value; a missing level counts as 1, so the first
     * call stores 2. The same apply also adds one to the shared rate_count.
     */
    public static void AddLevel(Context context, gameType type)
    {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);

        String KeyValue = "";

        switch (type)
        {

            case zagadki:
            {
                KeyValue = "levelZagadki";
            }break;
            case rebusi:
            {
                KeyValue = "levelRebusi";
            }break;
            case sharadi:
            {
                KeyValue = "levelSharadi";
            }break;
        }

        int level= settings.getInt(KeyValue, 1)+1;
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(KeyValue, level);
        editor.putInt("rate_count", settings.getInt("rate_count", 0)+1);
        editor.apply();
    }

    /**
     * Overwrites all three levels and all three last ids with fixed values; the levels go through
     * one apply, and the ids through three more applies via SetLastId.
     */
    public static void SetLevels(Context context)
    {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();

        editor.putInt("levelRebusi", 150);
        editor.putInt("levelSharadi", 160);
        editor.putInt("levelZagadki", 355);
        editor.apply();

        SetLastId(context, 150, gameType.rebusi);
        SetLastId(context, 160, gameType.sharadi);
        SetLastId(context, 961, gameType.zagadki);
    }

    public static Integer GetAdvertCount(Context context)
    {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getInt("advert_count", 0);
    }

    /**
     * A value of 0 resets advert_count to 0; any other value is added, so a stored 3 plus 2 gives
     * 5.
     */
    public static void AddAdvertCount(Context context, Integer value)
    {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        Integer oldValue=settings.getInt("advert_count",0);

        if(value==0)
            oldValue=0;
        else
            oldValue+=value;


        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("advert_count", oldValue);
        editor.apply();
    }

    /**
     * Sets a view's background according to the API level; a null view is ignored. Below Jelly
     * Bean it uses setBackgroundDrawable, where null clears the background. Above Lollipop it uses
     * ContextCompat.getDrawable, and only for a non-null id, so null leaves the current background
     * in place. In between it uses setBackground with Resources.getDrawable, where null clears it.
     */
    public static void setBack(Context context, View view, Integer background)
    {
        if (view == null)
            return;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
        {
            if (background == null)
                view.setBackgroundDrawable(null);
            else
                view.setBackgroundDrawable(context.getResources().getDrawable(background));
        }
        else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP)
        {
            if (background != null)
                view.setBackground(ContextCompat.getDrawable(context, background));
        }
        else
        {
            if (background == null)
                view.setBackground(null);
            else
                view.setBackground(context.getResources().getDrawable(background));
        }
    }

    /**
     * Starts cleanup from the first child of the activity's content view. An exception while
     * looking that child up is swallowed, and a missing child skips the cleanup.
     */
    public static void onDestroy(Activity activity)
    {
        View view = null;
        try
        {
            view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        }
        catch (Exception e)
        {
        }
        if (view != null) unbindDrawables(view);
    }

    /**
     * Recurses depth-first: it clears each background's callback so the drawable no longer refers
     * back to its view, then empties each ViewGroup after its children are done. AdapterView is
     * skipped because its removeAllViews throws UnsupportedOperationException; other exceptions
     * during removal are swallowed.
     */
    private static void unbindDrawables(View view)
    {
        if (view.getBackground() != null)
        {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            try
            {
                if (!(view instanceof AdapterView)) ((ViewGroup) view).removeAllViews();
            }
            catch (Exception e)
            {
            }
        }
    }



    public static Boolean isHuawei = false;
    public static Boolean isAmazon = false;

    /**
     * Baseline in epoch milliseconds for LastBuyTimeOk; the field is package-private, so other
     * classes in this package can set it.
     */
    static long lastAfterBuyTime = 0;
}
