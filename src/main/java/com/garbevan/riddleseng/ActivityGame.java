/*
 * Runs one round of a letter puzzle. onCreate loads a question of the chosen type from DbAdapter,
 * shows it as text or as a drawable, and builds a row of answer cells plus sixteen letter buttons
 * split over two rows. Tapping a button animates its letter into the first free cell, and once
 * every cell is filled checkResult either shakes the cells or awards coins and points through
 * Constant. The parallel arrays btnEnabler/btnStrings (per button) and
 * textEnabler/textStrings/textOpened (per cell) hold the round state; hints change it, SaveState
 * writes it on back press, and onCreate restores it when the same question id comes back. Billing,
 * rewarded video and banner ads feed coins into the same header counters.
 */
package com.garbevan.riddleseng;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.appodeal.ads.Appodeal;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;

public class ActivityGame extends Activity implements DialogInterface.OnDismissListener, Constant.GlobalRewardedCallback {

    /**
     * Set true when the answer is accepted and when the activity leaves for the chooser; while it
     * is true the help and diamond panels refuse to open, and back press is ignored unless
     * isFinished is also set.
     */
    Boolean inProgress = false;
    /**
     * Question id from Constant.GetLastId, passed to the DbAdapter getter for this game type;
     * CorrectAnswer stores the solved question's id through Constant.SetLastId, so the next
     * ActivityGame asks for the following one.
     */
    long last_id = 0;

    int level = 1;
    /**
     * Filled in onCreate from the "gameType" extra by Enum.valueOf, so the extra must be the exact
     * name of a Constant.gameType constant; it also suffixes every saved-state key, so each game
     * type keeps its own saved round.
     */
    Constant.gameType gameType = null;
    /**
     * Number of letter buttons, eight per row. GenerateWordLetters also uses it as the answer
     * length limit: at most 16 characters, or exactly 17 when the space sits at index 8.
     */
    int buttons_count = 16;
    /**
     * True from the moment an open-one hint is taken until the player taps a cell; meanwhile
     * letter buttons, other hints and both panels do nothing, and the cell rotate animations keep
     * looping.
     */
    private Boolean openOne = false;
    /**
     * Set once the delete-unused hint has run in this round, so it cannot be bought twice;
     * SaveState writes it as isRemoveUsed so a restored round replays it for free.
     */
    private Boolean deleteUse = false;
    /**
     * Set by the open-answer hint; it cuts the coin reward from 5 to 1, keeps the no-hint
     * achievement from being granted, and mutes the letter sounds while the hint fills the cells.
     */
    private Boolean skipUsed = false;
    /**
     * Set whenever an open-one hint is taken; together with deleteUse and skipUsed it decides
     * whether CorrectAnswer calls Constant.AddAchivWithoutLife.
     */
    private Boolean openedOne = false;
    /**
     * True after a correct answer; letter buttons, hints and the share button then return early.
     */
    private Boolean isFinished = false;
    /**
     * Whole seconds left on the 50-second point timer, added to a base of 50 on success: solving
     * with 32 seconds left gives 82 points, and after the timer ends it is 0, giving 50.
     */
    int PointInc = 1;
    /**
     * Coin prices of the three hints. They are charged only when the hint comes from a real view
     * click (view != null); calls with a null view, as in restoring a saved round, cost nothing.
     */
    int openOnePrice = 7;
    int deletePrice = 10;
    int skipPrice = 15;
    private Boolean videoViewed = false;
    private Boolean is_recovered = false;
    ShareDialog shareDialog;
    /**
     * Both lists are filled in creation order by GenerateLetterBtn and GenerateTextView, so a list
     * index matches the same index in btnEnabler/btnStrings and in
     * textEnabler/textStrings/textOpened respectively.
     */
    ArrayList<Button> buttonsChars = new ArrayList<>();
    ArrayList<TextView> wordChars = new ArrayList<>();
    /**
     * btnEnabler[i] is true while button i can still be used; it goes false as soon as its letter
     * starts moving to a cell or the delete hint removes it, and undoChar sets it back to true.
     */
    private Boolean[] btnEnabler;
    /**
     * Letter shown on button i; the concatenation of all sixteen is what SaveState stores as
     * last_buttons.
     */
    private String[] btnStrings;
    /**
     * textEnabler[i] says whether cell i reacts to a tap: true for a letter placed from a button,
     * false for empty cells and for letters revealed by the open-one hint.
     */
    private Boolean[] textEnabler;
    /**
     * textStrings[i] is the letter currently in cell i, or "" when empty; separator cells are
     * preset to "-" or " " and never take a button's letter.
     */
    private String[] textStrings;
    /**
     * textOpened[i] marks a cell revealed by the open-one hint: it is shown green, cannot be
     * undone, and is skipped when buttons look for a free cell.
     */
    private Boolean[] textOpened;
    int tagNumber = 0;
    /**
     * Eight click sounds; the button's index modulo 8 selects one, so button 9 plays sounds[1].
     */
    Integer[] sounds = new Integer[]{R.raw.letter1, R.raw.letter2, R.raw.letter3, R.raw.letter4, R.raw.letter5, R.raw.letter6, R.raw.letter7, R.raw.letter8};
    /**
     * Pool for the filler buttons; answers are upper-cased before use so they match these entries.
     */
    static final String[] EnglishLetters = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    Question quest = null;

    private CountDownTimer timer;
    /**
     * Counts down 50 seconds in one-second ticks and keeps PointInc equal to the seconds
     * remaining.
     */
    private CountDownTimer timerPoints;
    /**
     * Counts finished vertical shakes after a correct answer; FinishIt is called when it reaches
     * the number of cells.
     */
    int charCountAnimated = 0;

    /**
     * Product ids for the three in-app items; AfterBuyEvent and CheckOnLostPurchases compare
     * purchase SKUs against them, so they must equal the ids of the store products.
     */
    static final String ITEM_SKU300 = "riddles_coins_300";
    static final String ITEM_SKU1000 = "riddles_coins_1000";
    static final String ITEM_SKU_TIPS = "riddles_tips";
    AdView adView;
    private BillingClient billingClient;
    /**
     * Debounce window in milliseconds, shared by the letter buttons and CheckToastTime.
     */
    private final long minimumInterval = 500;
    /**
     * Last click time per letter button. Weak keys let the entry go once a button view is no
     * longer strongly referenced elsewhere.
     */
    private final Map<View, Long> lastClickMap = new WeakHashMap<>();

    // Override PurchasesUpdatedListener to handle new purchases from app
    private final PurchasesUpdatedListener purchasesUpdatedListener = (billingResult, purchases) -> {
        // When Constant.LastBuyTimeOk() returns false the whole update is dropped, including the
        // cancel and error toasts.
        if (!Constant.LastBuyTimeOk()) return;
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && purchases != null) {
            // Each purchased item is first credited through AfterBuyEvent and only then consumed,
            // so the credit happens even when the consume call later fails.
            for (Purchase purchase : purchases) {
                // Purchases in any other state, such as pending, are not credited here;
                // CheckOnLostPurchases looks at them again after the next successful billing
                // connection.
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    AfterBuyEvent(purchase.getSku());
                    handlePurchase(purchase);
                }
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // CheckToastTime suppresses the same toast repeated within 500 ms, as happens when
            // several callbacks arrive together.
            if (!CheckToastTime("cancelled")) return;
            Toast.makeText(this, "In-app purchase cancelled by user", Toast.LENGTH_SHORT).show();
        } else {
            if (!CheckToastTime("error")) return;
            Toast.makeText(this, "An error occurred while purchasing", Toast.LENGTH_SHORT).show();
        }
    };

    private final Map<String, Long> billingToastMap = new WeakHashMap<>();

    /**
     * Stores the current uptime for the type on every call, even a suppressed one, so only a gap
     * of at least 500 ms since the previous call lets a toast through: calls at 0, 300 and 900 ms
     * return true, false, true.
     */
    private boolean CheckToastTime(String type) {
        Long lastClick = billingToastMap.get(type);
        long now = SystemClock.uptimeMillis();
        billingToastMap.put(type, now);
        return lastClick == null || now - lastClick >= minimumInterval;
    }

    /**
     * Becomes true only after a setup result of OK; StartBuyEvent refuses to start any purchase
     * before that.
     */
    boolean billingAvailability = false;
    /**
     * Counts service disconnects: disconnects one to three each start a new connection, the fourth
     * does not, so one activity instance tries to reconnect at most three times.
     */
    int reconnectCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, because every lookup would
        // otherwise return null.
        setContentView(R.layout.activity_game);
        Bundle extras = getIntent().getExtras();
        // Without extras gameType stays null, and the switch on it further down cannot pick a
        // question.
        if (extras != null) gameType = Constant.gameType.valueOf(extras.getString("gameType"));
        level = Constant.GetLevel(this, gameType);
        Constant.isFromGame = true;
        // Must run before the letter views are built, because their text size is 24 *
        // Constant.startDensity.
        TakeDensity();
        PrepareBottomAdvert();
        // Ads are preloaded now so they are ready by the time the round ends or a video is
        // requested; registering this activity as the global rewarded callback routes
        // RewardedLoaded and RewardedEarned here.
        Constant.LoadInterstitial(this);
        Constant.LoadRewarded(this);
        Constant.globalRewardedCallback = this;
        ConnectBilling();

        last_id = Constant.GetLastId(this, gameType);

        // A bought unlimited-tips item only changes the hint icon here; the price check in
        // OpenOneLetterBtn reads the same preference.
        if (GetOpenOneUnlimited()) {
            ImageButton open_one = findViewById(R.id.game_openone);
            if (open_one != null)
                open_one.setImageResource(R.drawable.states_open_one_unlim_btn);
        }

        InitializeListeners();
        // The database is opened only for the single lookup below and closed right after; the
        // defaults set before the switch are the zagadki background and header colour, which the
        // other two cases override.
        DbAdapter db = new DbAdapter(this);
        db.open();
        int back_id = R.drawable.zadadki_level_back;
        int head_id = R.color.head_zagadki;

        switch (gameType) {
            case zagadki:
                quest = db.getZagadki(last_id);
                break;
            case rebusi:
                quest = db.getRebusi(last_id);
                head_id = R.color.head_rebusi;
                back_id = R.drawable.rebusy_level_back;
                break;
            case sharadi:
                quest = db.getSharadi(last_id);
                head_id = R.color.head_sharadi;
                back_id = R.drawable.sharady_level_back;
                break;
        }
        db.close();
        // When the lookup yields no question text, the player goes back to ChooseActivity with the
        // showMessage extra, and nothing else on this screen is set up.
        if (quest.question == null) {
            LoadChooseActivity(true);
            return;
        }

        AutoResizeTextView tv_level = findViewById(R.id.game_level);
        if (tv_level != null) {
            Constant.setBack(this, tv_level, back_id);
            tv_level.setTextAutoSize(String.valueOf(level));
        }

        LinearLayout header_left = findViewById(R.id.game_header_left);
        if (header_left != null)
            header_left.setBackgroundColor(ContextCompat.getColor(this, head_id));
        FrameLayout header_frame = findViewById(R.id.game_additional_frame);
        if (header_frame != null)
            header_frame.setBackgroundColor(ContextCompat.getColor(this, head_id));
        LinearLayout header_right = findViewById(R.id.game_header_right);
        if (header_right != null)
            header_right.setBackgroundColor(ContextCompat.getColor(this, head_id));

        AutoResizeTextView tv_question = findViewById(R.id.game_text_quest);
        ImageView im_picture = findViewById(R.id.game_picture);
        // zagadki shows the question as text; the other types treat quest.question as the name of
        // a drawable resource, and getIdentifier returns 0 when no drawable of that name exists.
        if (gameType == Constant.gameType.zagadki) {
            if (tv_question == null) return;
            if (im_picture != null) im_picture.setVisibility(View.INVISIBLE);
            tv_question.setTextAutoSize(quest.question);
        } else {
            if (tv_question != null) tv_question.setVisibility(View.INVISIBLE);
            if (im_picture == null) return;
            im_picture.setVisibility(View.VISIBLE);
            im_picture.setImageResource(getResources().getIdentifier(quest.question, "drawable", getPackageName()));
        }
        // Adding zero coins and zero points just refreshes both header counters with the stored
        // totals.
        UpdateHeaderCount(0, 0, false);
        String type = gameType.name();
        SharedPreferences shared_levels_status = PreferenceManager.getDefaultSharedPreferences(this);
        String str_buttons = "";
        String str_answer = "";
        String str_openstring = "";
        boolean isRemoveUsed = false;

        // Saved round state is used only when its question id matches the one just loaded, so a
        // saved round for an earlier question is ignored and overwritten by the next SaveState.
        if (quest.game_id == shared_levels_status.getLong("last_saved_id" + type, 0)) {
            is_recovered = true;
            isRemoveUsed = shared_levels_status.getBoolean("isRemoveUsed" + type, false);
            str_buttons = shared_levels_status.getString("last_buttons" + type, "");
            str_answer = shared_levels_status.getString("last_answer" + type, "");
            str_openstring = shared_levels_status.getString("openOneString" + type, "");
        }
        tagNumber = 1;
        startTimer();
        startPointTimer();
        // The answer is upper-cased so its letters match the EnglishLetters pool and the button
        // texts; a non-empty str_buttons rebuilds the saved button order instead of shuffling a
        // new one.
        GenerateWordLetters(quest.answer.toUpperCase(), R.id.game_frame_letters, str_buttons);

        // Replays the delete hint with a null view, so restoring a round that used it does not
        // charge the player again.
        if (isRemoveUsed) DeleteUnusedClick(null);

        // Opened cells are restored before typed letters so each takes a button with its correct
        // letter first; any character other than "*" counts as opened, and AnimateBtn disables the
        // chosen button at once, so a repeated letter takes a different button.
        if (!str_openstring.equals(""))
            for (int i = 0; i < str_openstring.length(); i++)
                if (!String.valueOf(str_openstring.charAt(i)).equals("*")) {
                    String tag = wordChars.get(i).getTag(R.id.tag_id).toString();
                    for (int j = 0; j < buttonsChars.size(); j++)
                        if (btnEnabler[j] && btnStrings[j].equals(tag)) {
                            textOpened[i] = true;
                            wordChars.get(i).setTextColor(ContextCompat.getColor(this, R.color.green_opened));
                            AnimateBtn(j, i, 0);
                            break;
                        }
                }

        // Each saved character is the letter a cell held, or "*" for empty; opened cells are
        // skipped because the loop above already filled them. Separator cells were saved as "-" or
        // " ", which no button carries, so the search finds nothing for them.
        if (!str_answer.equals(""))
            for (int i = 0; i < str_answer.length(); i++) {
                String curSymbol = String.valueOf(str_answer.charAt(i));
                if (!curSymbol.equals("*") && !textOpened[i])
                    for (int j = 0; j < btnStrings.length; j++)
                        if (btnStrings[j].equals(curSymbol) && btnEnabler[j]) {
                            AnimateBtn(j, i, 0);
                            break;
                        }
            }


        // If the rewarded ad is not loaded yet, the RewardedLoaded callback shows the video button
        // later.
        if (Constant.RewardedIsLoaded()) ShowVideoButton();
        // Intro messages are shown only on level 1 (zagadki and sharadi) and level 2 (zagadki).
        if (level < 3) {
            if (level == 1)
                switch (gameType) {
                    case zagadki:
                        ShowInfoMessage("You will encounter both simple and complex puzzles. Will you be able to solve all of them?");
                        break;
                    case sharadi:
                        ShowInfoMessage("two pics - is a word puzzle that combine two pics into one word");
                        break;
                    case rebusi:
                        break;
                }
            if (level == 2 && gameType == Constant.gameType.zagadki)
                ShowInfoMessage("If you have any difficulties, you will be able to use built-in tips");
        }
        playSound(R.raw.start);
        // Buy buttons are hidden only when Constant.isHuawei is set; it runs last so it overrides
        // whatever the layout showed.
        UpdateIfHuawei();
    }

    /**
     * Computes the scale for letter text once per process, guarded by the static
     * Constant.densityTaked flag: a screen 1920 px high gives 1920 / 580 ≈ 3.31, so letters are
     * drawn at about 79 px.
     */
    private void TakeDensity() {
        if (!Constant.densityTaked) {
            Constant.densityTaked = true;
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            Constant.startDensity = dm.heightPixels / 580f;
        }
    }

    /**
     * The client is built only once and reused for reconnect attempts, always with the same
     * purchases listener; the builder of this billing library requires pending purchases to be
     * enabled before build().
     */
    private void ConnectBilling() {
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(this).setListener(purchasesUpdatedListener)
                    .enablePendingPurchases().build();
        }
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Only an OK setup marks billing as available and triggers the scan for purchases
                // that were paid but never credited.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    billingAvailability = true;
                    CheckOnLostPurchases();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                reconnectCount++;
                if (reconnectCount < 4) ConnectBilling();
            }
        });
    }

    /**
     * Consumes a purchase that is not yet acknowledged, which lets the same coin pack be bought
     * again; the consume listener ignores its result.
     */
    private void handlePurchase(Purchase purchase) {
        if (!purchase.isAcknowledged()) {
            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            ConsumeResponseListener listener = (billingResult, purchaseToken) -> billingResult.getResponseCode();
            billingClient.consumeAsync(consumeParams, listener);
        }
    }

    /**
     * Refuses with a toast while billing is not set up; otherwise slides the diamond panel out to
     * the right and hides it when the 700 ms animation ends, then asks for the product details of
     * the single SKU.
     */
    private void StartBuyEvent(final String skuId) {
        if (!billingAvailability) {
            Toast.makeText(this, "The purchase service is temporarily unavailable, please try later", Toast.LENGTH_LONG).show();
            return;
        }
        LinearLayout diamondPanel = findViewById(R.id.game_diamond_linear);
        if (diamondPanel != null && diamondPanel.getVisibility() == View.VISIBLE) {
            TranslateAnimation anim = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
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
                    diamondPanel.setVisibility(View.INVISIBLE);
                }

            });
            diamondPanel.startAnimation(anim);
        }
        List<String> skuList = new ArrayList<>();
        skuList.add(skuId);
        final SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
        builder.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(builder.build(), (billingResult, skuDetailsList) -> {
            // No details for the SKU means the product cannot be offered, so only a toast is
            // shown.
            if (skuDetailsList == null || skuDetailsList.size() == 0) {
                Toast.makeText(this, "Purchase temporarily unavailable, please try later", Toast.LENGTH_LONG).show();
                return;
            }
            // The billing flow needs the activity and is launched on the UI thread, whichever
            // thread delivers the details callback.
            runOnUiThread(() -> {
                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(skuDetailsList.get(0))
                        .build();
                billingClient.launchBillingFlow(ActivityGame.this, flowParams);
            });
        });
    }

    /**
     * Uses the client's synchronous purchase query, which has to run after a successful
     * connection. Every PURCHASED item with a known SKU is credited, and every PURCHASED item,
     * known or not, is then passed to handlePurchase.
     */
    private void CheckOnLostPurchases() {
        if (billingClient == null) return;
        Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        if (result == null) return;
        List<Purchase> purchasesList = result.getPurchasesList();
        if (purchasesList == null || purchasesList.size() == 0) return;
        for (Purchase purchase : purchasesList) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                switch (purchase.getSku()) {
                    case ITEM_SKU300:
                        AfterBuyEvent(ITEM_SKU300);
                        break;
                    case ITEM_SKU1000:
                        AfterBuyEvent(ITEM_SKU1000);
                        break;
                    case ITEM_SKU_TIPS:
                        AfterBuyEvent(ITEM_SKU_TIPS);
                        break;
                }
                handlePurchase(purchase);
            }
        }
    }


    /**
     * 300 and 1000 coin packs are added with the coin sound; the tips item turns on unlimited
     * open-one hints. Each known SKU stamps Constant.lastAfterBuyTime, and an unknown SKU changes
     * nothing.
     */
    private void AfterBuyEvent(String skuId) {
        if (skuId.equals(ITEM_SKU300)) {
            Constant.lastAfterBuyTime = Constant.GetNowTime();
            UpdateHeaderCount(300, 0, true);
        }
        if (skuId.equals(ITEM_SKU1000)) {
            Constant.lastAfterBuyTime = Constant.GetNowTime();
            UpdateHeaderCount(1000, 0, true);
        }
        if (skuId.equals(ITEM_SKU_TIPS)) {
            Constant.lastAfterBuyTime = Constant.GetNowTime();
            SetOpenOneUnlimited();
        }
    }

    private void UpdateIfHuawei() {
        if (!Constant.isHuawei) return;
        ImageButton buy300 = findViewById(R.id.buy300);
        if (buy300 != null) buy300.setVisibility(View.INVISIBLE);
        ImageButton buy1000 = findViewById(R.id.buy1000);
        if (buy1000 != null) buy1000.setVisibility(View.INVISIBLE);
        ImageButton buyunlim = findViewById(R.id.buy_unlim);
        if (buyunlim != null) buyunlim.setVisibility(View.INVISIBLE);
    }

    /**
     * Reserves 52 dp for the banner, or 92 dp on screens of 6.5 inches or more: at density 2.75
     * that is ceil(143) = 143 px, or 253 px. The banner then comes either from Appodeal or from an
     * AdMob AdView added to the same frame.
     */
    private void PrepareBottomAdvert() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        LinearLayout mainLayout = findViewById(R.id.bottomFrameForAdvert);
        if (mainLayout != null) {
            mainLayout.getLayoutParams().height = (int) Math.ceil(52 * density);
            if (isTablet())
                mainLayout.getLayoutParams().height = (int) Math.ceil(92 * density);
        }
            if (Constant.isAppodeal) Appodeal.show(this, Appodeal.BANNER_BOTTOM);
            else {
                // The AdView is built with the application context and loads with a
                // max_ad_content_rating network extra taken from Constant.GetContentRating.
                adView = new AdView(getApplicationContext());
                adView.setAdSize(AdSize.BANNER);
                adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                if (mainLayout != null) mainLayout.addView(adView);
                Bundle extras = new Bundle();
                extras.putString("max_ad_content_rating", Constant.GetContentRating(this));
                AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
                adView.loadAd(adRequest);
        }
    }

    /**
     * Returns early when the button is already visible, so repeated ad-load callbacks do not
     * restart its slide-in animation.
     */
    private void ShowVideoButton() {
        ImageButton iv_shop_more = findViewById(R.id.video_button);
        if (iv_shop_more != null) {
            if (iv_shop_more.getVisibility() == View.VISIBLE) return;
            iv_shop_more.setVisibility(View.VISIBLE);

            TranslateAnimateFromRight(iv_shop_more, 500, 0);
        }
    }

    private void InitializeListeners() {
        AutoResizeTextView iv_coinscount = findViewById(R.id.game_coinscount);
        // Tapping the coin counter toggles the diamond panel just as the diamond button does.
        if (iv_coinscount != null) iv_coinscount.setOnClickListener(this::ShowDiamondDialog);
    }

    /**
     * The dialog window is shown non-focusable and made focusable again right after show(), so the
     * dialog still takes input after it appears.
     */
    public void ShowVideoDialog(View view) {
        final Dialog dialog = new Dialog(this, R.style.cust_dialog_promo);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_video);
        Window window = dialog.getWindow();
        if (window != null)
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        AutoResizeTextView textAboutOpenGallery = dialog.findViewById(R.id.dialog_video_text);
        if (textAboutOpenGallery != null) {
            textAboutOpenGallery.setTextSizeFull(20, Constant.startDensity);
            textAboutOpenGallery.setTextAutoSize("You can get 10 diamonds for free by watching an advertisement video");
        }
        dialog.findViewById(R.id.dialog_video_close).setOnClickListener(v -> {
            playSound(R.raw.button_click);
            dialog.dismiss();
        });
        dialog.findViewById(R.id.dialog_video_watch).setOnClickListener(v -> {
            playSound(R.raw.button_click);
            dialog.dismiss();
            // Offline, the dialog simply closes and the video button stays visible.
            if (!isOnline()) return;
            Constant.ShowRewardedAdvert(this);
            // The button is hidden once the ad is requested; the next RewardedLoaded callback
            // brings it back through ShowVideoButton.
            ImageButton iv_video_button = findViewById(R.id.video_button);
            if (iv_video_button != null) iv_video_button.setVisibility(View.INVISIBLE);
        });
        dialog.show();
        if (window != null) window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /**
     * Estimates the screen diagonal from pixels and dpi: 1080 x 1920 at 480 dpi gives 2.25 x 4.0
     * inches, a diagonal of about 4.59, which is below the 6.5-inch threshold.
     */
    private boolean isTablet() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float yInches = (float) dm.heightPixels / dm.densityDpi;
        float xInches = (float) dm.widthPixels / dm.densityDpi;
        double screenInches = Math.sqrt(xInches * xInches + yInches * yInches);
        return screenInches >= 6.5;
    }


    /**
     * Public View handlers like these are meant to be bound from the layout's onClick attributes.
     */
    public void buyClick1(View view) {
        StartBuyEvent(ITEM_SKU300);
    }

    public void buyClick2(View view) {
        StartBuyEvent(ITEM_SKU1000);
    }

    public void buyClick3(View view) {
        StartBuyEvent(ITEM_SKU_TIPS);
    }

    public void ShowInfoMessage(String text) {
        final Dialog dialog = new Dialog(this, R.style.cust_dialog_promo);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.info_dialog);
        Window window = dialog.getWindow();
        if (window != null)
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        TextView infoText = dialog.findViewById(R.id.InfoTextView);
        if (infoText != null) infoText.setText(text);
        ImageButton cancelButton = dialog.findViewById(R.id.dialogButtonInfo);
        cancelButton.setOnClickListener(v -> {
            playSound(R.raw.button_click);
            dialog.dismiss();
        });
        dialog.show();
        if (window != null) window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /**
     * Shows the reward dialog on the UI thread whichever thread calls it; both onActivityResult
     * and RewardedEarned come here.
     */
    private void giveLifeline() {
        runOnUiThread(this::ShowInfoCoins);
    }

    long sendCertClickTime = 0;

    /**
     * Clicks within 3 seconds of the previous one, measured with elapsedRealtime, are ignored; any
     * exception while taking or sharing the screenshot ends in a toast.
     */
    public void SendCertificateGP() {
        long currentTime = SystemClock.elapsedRealtime();
        if (currentTime - sendCertClickTime < 3000) return;
        sendCertClickTime = currentTime;
        try {
            Bitmap mScreenshot = takeScreenShot();
            SendToFacebook(mScreenshot);
        } catch (Exception e) {
            Toast.makeText(this, "You don't have facebook application", Toast.LENGTH_SHORT).show();
        }
    }

    private void SendToFacebook(Bitmap screenShot) {
        shareDialog = new ShareDialog(this);
        SharePhoto photo = new SharePhoto.Builder()
                .setBitmap(screenShot)
                .build();
        SharePhotoContent content = new SharePhotoContent.Builder()
                .addPhoto(photo)
                .setShareHashtag(new ShareHashtag.Builder()
                        .setHashtag("#RiddlesRebusesAndroidIOs")
                        .build())
                .build();
        shareDialog.show(content);
    }

    /**
     * Uses the root view's drawing cache, so the bitmap shows the whole window as it was last
     * drawn; the cache stays enabled afterwards.
     */
    public Bitmap takeScreenShot() {
        View rootView = findViewById(R.id.game_head).getRootView();
        rootView.setDrawingCacheEnabled(true);
        return rootView.getDrawingCache();
    }


    /**
     * Holds the winner dialog so onResume can show it again; onDismiss clears it only when the
     * dismissed dialog is this same one.
     */
    private Dialog currentDialog = null;

    @Override
    public void onDismiss(DialogInterface p1) {
        if (p1 == currentDialog) currentDialog = null;
    }

    /**
     * The dialog cannot be cancelled, so the only way out is its button, which dismisses it and
     * credits the 10 coins with the coin sound.
     */
    public void ShowInfoCoins() {
        final Dialog dialog = new Dialog(this, R.style.cust_dialog_promo);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.winner_dialog);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        if (window != null)
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.setOnDismissListener(this);
        currentDialog = dialog;

        TextView infoText = dialog.findViewById(R.id.WinnerCount);
        if (infoText != null) infoText.setText(" " + 10);
        ImageButton cancelButton = dialog.findViewById(R.id.WinnerButtonInfo);
        cancelButton.setOnClickListener(v -> {
            dialog.dismiss();
            UpdateHeaderCount(10, 0, true);
        });
        dialog.show();
        if (window != null) window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }


    /**
     * Slides the diamond panel out to the right and makes it invisible when the animation ends; if
     * the panel is not visible, only the click sound plays.
     */
    public void CloseDiamondDialog(View view) {
        playSound(R.raw.button_click);
        LinearLayout diamondPanel = findViewById(R.id.game_diamond_linear);
        if (diamondPanel != null && diamondPanel.getVisibility() == View.VISIBLE) {
            TranslateAnimation anim = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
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
                    diamondPanel.setVisibility(View.INVISIBLE);
                }

            });
            diamondPanel.startAnimation(anim);
        }
    }

    /**
     * Needs a connection and a loaded ad; the panel slides away only after the ad has been asked
     * to show, and with no loaded ad a message is shown instead.
     */
    public void onRewardedViewDisplay(View view) {
        playSound(R.raw.button_click);
        if (!CheckOnline()) return;
        if (Constant.RewardedIsLoaded()) {
            Constant.ShowRewardedAdvert(this);
            LinearLayout diamondPanel = findViewById(R.id.game_diamond_linear);
            if (diamondPanel != null && diamondPanel.getVisibility() == View.VISIBLE) {
                TranslateAnimation anim = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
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
                        diamondPanel.setVisibility(View.INVISIBLE);
                    }

                });
                diamondPanel.startAnimation(anim);
            }
        } else ShowInfoMessage("there is currently no video to view, try later");
    }

    /**
     * Running out of coins for a hint opens the diamond panel, where coins can be bought or
     * earned.
     */
    public void ShowNoLifelineMessage() {
        ShowDiamondDialog(null);
    }

    /**
     * The accept button starts the rewarded ad and then closes the dialog; coins arrive later
     * through RewardedEarned.
     */
    public void ShowGetLifeline() {
        final Dialog dialog = new Dialog(this, R.style.cust_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.game_video_dialog);
        Window window = dialog.getWindow();
        if (window != null)
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        TextView infoText = dialog.findViewById(R.id.VideoTextView);
        if (infoText != null) infoText.setText("You can get diamonds for free by watching a short video");
        ImageButton cancelButton = dialog.findViewById(R.id.lifeline_close);
        cancelButton.setOnClickListener(v -> {
            playSound(R.raw.button_click);
            dialog.dismiss();
        });
        ImageButton acceptButton = dialog.findViewById(R.id.lifeline_shop);
        acceptButton.setOnClickListener(v -> {
            Constant.ShowRewardedAdvert(this);
            dialog.dismiss();
        });
        dialog.show();
        if (window != null) window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /**
     * Copies the answer's letters, skipping spaces and hyphens and keeping repeats, then tops up
     * to 16 with random pool letters not already present, so fillers are distinct from each other
     * and from the answer. Finally it picks random unused indices until all 16 are taken, which
     * yields a random permutation. Example: "CAT" plus 13 distinct letters from the 23 others.
     */
    private String[] GetRandomiseLetters(String answer, String[] arrayOfStrings) {
        Random generator = new Random();
        String[] beginGenerate = new String[buttons_count];
        int arrCounter = 0;
        for (int j = 0; j < answer.length(); j++) {
            char curChar = answer.charAt(j);
            if (curChar != ' ' && curChar != '-')
            {
                beginGenerate[arrCounter] = String.valueOf(curChar);
                arrCounter++;
            }
        }
        // Always ends: an answer of n letters with k distinct ones needs 16 - n fillers from 26 -
        // k free letters, and 16 - n ≤ 26 - k holds because k ≤ n.
        while (arrCounter < buttons_count) {
            int randomIndex = generator.nextInt(arrayOfStrings.length);

            if (!Arrays.asList(beginGenerate).contains(arrayOfStrings[randomIndex])) {
                beginGenerate[arrCounter] = arrayOfStrings[randomIndex];
                arrCounter++;
            }
        }
        String[] buttonsGenerate = new String[buttons_count];

        ArrayList<Integer> inField = new ArrayList<>();
        Integer cellInBtn = 0;
        while (inField.size() < buttons_count) {
            int randomIndex = generator.nextInt(buttons_count);
            if (!inField.contains(randomIndex)) {
                inField.add(randomIndex);
                buttonsGenerate[cellInBtn] = beginGenerate[randomIndex];
                cellInBtn++;
            }
        }
        return buttonsGenerate;
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Credits the reward only when videoViewed is set, and clears it first so a second result
        // does not credit it again.
        if (videoViewed) {
            videoViewed = false;
            giveLifeline();
        }
    }


    /**
     * Stored with apply(), which writes in the background; the icon is swapped at once so the
     * change shows without reopening the screen.
     */
    private void SetOpenOneUnlimited() {
        SharedPreferences shared_levels_status = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = shared_levels_status.edit();
        editor.putBoolean("unlimited_tips", true);
        editor.apply();
        ImageButton open_one = findViewById(R.id.game_openone);
        if (open_one != null)
            open_one.setImageResource(R.drawable.states_open_one_unlim_btn);
    }

    private Boolean GetOpenOneUnlimited() {
        SharedPreferences shared_levels_status = PreferenceManager.getDefaultSharedPreferences(this);
        return shared_levels_status.getBoolean("unlimited_tips", false);
    }

    /**
     * Builds the weighted arrow image that GenerateWordLetters puts at the end of the first word
     * row when the answer breaks there.
     */
    private ImageView GenerateImage(int icon) {
        LinearLayout.LayoutParams special_params = new LinearLayout.LayoutParams(0, ActionBar.LayoutParams.MATCH_PARENT, 1.0f);
        special_params.setMargins(5, 5, 5, 5);
        ImageView imgView = new ImageView(this);
        imgView.setLayoutParams(special_params);
        imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imgView.setImageResource(icon);
        Constant.setBack(this, imgView, R.color.trans);
        return imgView;
    }

    /**
     * Closes the help panel at once, with no animation; the share button is then disabled for the
     * rest of this activity, so it shares once per round.
     */
    public void SendCertificate(View view) {
        playSound(R.raw.button_click);
        LinearLayout sharePanel = findViewById(R.id.game_help_linear);
        if (sharePanel != null && sharePanel.getVisibility() == View.VISIBLE)
            sharePanel.setVisibility(View.INVISIBLE);
        if (openOne) return;
        if (isFinished) return;
        ImageButton send_certificate = findViewById(R.id.game_vk_help);
        if (send_certificate != null) send_certificate.setEnabled(false);
        SendCertificateGP();
    }

    /**
     * Slides the help panel out to the left and hides it when the animation ends.
     */
    public void CloseHelpClick(View view) {
        playSound(R.raw.button_click);
        LinearLayout helpPanel = findViewById(R.id.game_help_linear);
        if (helpPanel != null && helpPanel.getVisibility() == View.VISIBLE) {
            TranslateAnimation anim = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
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
                    helpPanel.setVisibility(View.INVISIBLE);
                }

            });
            helpPanel.startAnimation(anim);
        }
    }

    /**
     * Toggles the help panel, which slides in from the left; an open diamond panel is slid away
     * first so only one panel is ever shown.
     */
    public void ShowLifelineDialog(View view) {
        if (inProgress) return;
        if (openOne) return;
        if (inProgress) return;
        playSound(R.raw.button_click);
        LinearLayout diamondPanel = findViewById(R.id.game_diamond_linear);
        if (diamondPanel != null && diamondPanel.getVisibility() == View.VISIBLE) {
            TranslateAnimation anim = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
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
                    diamondPanel.setVisibility(View.INVISIBLE);
                }

            });
            diamondPanel.startAnimation(anim);
        }
        LinearLayout helpPanel = findViewById(R.id.game_help_linear);
        if (helpPanel == null) return;
        if (helpPanel.getVisibility() == View.VISIBLE) {
            TranslateAnimation anim = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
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
                    helpPanel.setVisibility(View.INVISIBLE);
                }

            });
            helpPanel.startAnimation(anim);
        } else {
            helpPanel.setVisibility(View.VISIBLE);
            TranslateAnimation anim = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            anim.setDuration(700);
            anim.setStartOffset(0);
            anim.setInterpolator(new DecelerateInterpolator());
            helpPanel.startAnimation(anim);
        }

    }

    private Boolean CheckOnline() {
        if (isOnline()) return true;
        else {
            ShowInfoMessage("no internet connection");
            return false;
        }
    }

    /**
     * Mirror of ShowLifelineDialog: closes the help panel if open, then toggles the diamond panel
     * in or out on the right.
     */
    public void ShowDiamondDialog(View view) {
        if (inProgress) return;
        if (openOne) return;
        playSound(R.raw.button_click);
        LinearLayout helpPanel = findViewById(R.id.game_help_linear);
        if (helpPanel != null && helpPanel.getVisibility() == View.VISIBLE) {
            TranslateAnimation anim = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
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
                    helpPanel.setVisibility(View.INVISIBLE);
                }

            });
            helpPanel.startAnimation(anim);
        }

        LinearLayout diamondPanel = findViewById(R.id.game_diamond_linear);
        if (diamondPanel == null) return;
        if (diamondPanel.getVisibility() == View.VISIBLE) {
            TranslateAnimation anim = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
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
                    diamondPanel.setVisibility(View.INVISIBLE);
                }

            });
            diamondPanel.startAnimation(anim);
        } else {
            diamondPanel.setVisibility(View.VISIBLE);
            TranslateAnimation anim = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            anim.setDuration(700);
            anim.setStartOffset(0);
            anim.setInterpolator(new DecelerateInterpolator());
            diamondPanel.startAnimation(anim);
        }
    }

    /**
     * Accepts answers of at most 16 characters, or exactly 17 with the space at index 8 (such as
     * "ABCDEFGH IJKLMNOP"); anything else returns before any array or view is made. Cells and
     * buttons are built in index order because GenerateTextView and GenerateLetterBtn append to
     * the lists that the arrays are indexed by.
     */
    private void GenerateWordLetters(String question, int id, String buttons_string) {
        if (question.length() == buttons_count + 1) {
            if (question.indexOf((char) 32) != buttons_count / 2) return;
        } else {
            if (question.length() > buttons_count) return;
        }

        btnEnabler = new Boolean[buttons_count];
        btnStrings = new String[buttons_count];

        Arrays.fill(btnEnabler, true);
        textEnabler = new Boolean[question.length()];
        textOpened = new Boolean[question.length()];
        Arrays.fill(textEnabler, false);
        Arrays.fill(textOpened, false);
        textStrings = new String[question.length()];
        // Every cell starts empty (""); GenerateTextView then presets separator cells so they
        // never count as empty.
        Arrays.fill(textStrings, "");

        //Общие Xmls парметры
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, 0, 0.5f);


        LinearLayout.LayoutParams btn_params = new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, 0, 0.5f);
        btn_params.height = 0;

        LinearLayout.LayoutParams tv_params = new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, 0, 1.0f);
        btn_params.height = 0;

        LinearLayout.LayoutParams bottomFrameParams = new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, 0, 0.1f);
        bottomFrameParams.height = 0;

        LinearLayout.LayoutParams special_params = new LinearLayout.LayoutParams(0, ActionBar.LayoutParams.MATCH_PARENT, 1.0f);
        special_params.setMargins(1, 1, 1, 1);
        special_params.width = 0;
        //Нижняя панелька
        LinearLayout bottomFrameLayout = new LinearLayout(this);
        bottomFrameLayout.setLayoutParams(bottomFrameParams);
        // Spacer strip between the word rows and the buttons, weight 0.1 against 0.5 for each
        // button row and 1 for the word block.
        bottomFrameLayout.setWeightSum(2);
        bottomFrameLayout.setGravity(Gravity.CENTER_VERTICAL);
        bottomFrameLayout.setOrientation(LinearLayout.VERTICAL);
        bottomFrameLayout.setClipChildren(false);
        //Расположение кнопок в левом ряду
        LinearLayout btn_layout_left = new LinearLayout(this);
        btn_layout_left.setLayoutParams(params);
        btn_layout_left.setClipChildren(false);
        btn_layout_left.setId(R.id.game_btn_layout);
        btn_layout_left.setGravity(Gravity.CENTER);
        // Weight sum 8.3 for eight buttons of weight 1 leaves a little free space in each row.
        btn_layout_left.setWeightSum(buttons_count / 2 + 0.3f);
        btn_layout_left.setOrientation(LinearLayout.HORIZONTAL);
        //Расположение кнопок в правом ряду
        LinearLayout btn_layout_right = new LinearLayout(this);
        btn_layout_right.setLayoutParams(params);
        btn_layout_right.setClipChildren(false);
        btn_layout_right.setId(R.id.game_btn_layout2);
        btn_layout_right.setGravity(Gravity.CENTER);
        btn_layout_right.setWeightSum(buttons_count / 2 + 0.3f);
        btn_layout_right.setOrientation(LinearLayout.HORIZONTAL);

        //Оба ряда с буквами
        String[] randomLetters = new String[buttons_count];
        // A saved string has one character per button, as SaveState wrote it from btnStrings, so
        // it must hold 16 characters to fill every slot.
        if (buttons_string.equals("")) {
            randomLetters = GetRandomiseLetters(question, EnglishLetters);
        } else {
            for (int j = 0; j < buttons_string.length(); j++)
                randomLetters[j] = String.valueOf(buttons_string.charAt(j));
        }
        for (int i = 0; i < buttons_count; i++) {
            // The tag is the button index as a string; the click handler parses it to pick the
            // sound. Indices 0 to 7 go to the first row and 8 to 15 to the second.
            Button NewBtnLetter = GenerateLetterBtn(randomLetters[i], String.valueOf(i), i);
            if (i < buttons_count / 2) btn_layout_left.addView(NewBtnLetter); else btn_layout_right.addView(NewBtnLetter);
            btnStrings[i] = randomLetters[i];
        }
        //Условие для проверки, нужно ли выравнивание по центру в строке
        char divider = (char) 48; //Код нуля
        // '0' stands for "no divider"; a hyphen is checked after the space, so an answer with both
        // splits at the hyphen.
        if (question.contains(" ")) divider = (char) 32;
        if (question.contains("-")) divider = (char) 45;
        Boolean requreCentralise = false;
        // Line-splitting at the divider is chosen only for answers longer than 8 whose text after
        // the divider fits in 15 and before it in 8. "HELLO WORLD" qualifies: length 11, divider
        // at 5, "WORLD" 5 and "HELLO" 5.
        if (divider != (char) 48) {
            int divider_index = question.indexOf(divider);
            if (question.length() > buttons_count / 2) {
                String pre_divider = question.substring(divider_index + 1);
                String post_divider = question.substring(0, divider_index);
                if (pre_divider.length() <= buttons_count - 1 && post_divider.length() <= buttons_count / 2) {
                    requreCentralise = true;
                }
            }
        }
        LinearLayout WordLinesLeft = new LinearLayout(this);
        WordLinesLeft.setLayoutParams(btn_params);
        WordLinesLeft.setClipChildren(false);
        // Weight sum 9 for up to eight cells of weight 1 (plus the arrow image) keeps cell widths
        // equal between the two rows.
        WordLinesLeft.setWeightSum(buttons_count / 2 + 1);
        WordLinesLeft.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
        WordLinesLeft.setOrientation(LinearLayout.HORIZONTAL);


        LinearLayout WordLinesRight = new LinearLayout(this);
        WordLinesRight.setLayoutParams(btn_params);
        WordLinesRight.setClipChildren(false);
        WordLinesRight.setWeightSum(buttons_count / 2 + 1);
        WordLinesRight.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
        WordLinesRight.setOrientation(LinearLayout.HORIZONTAL);



        // Indices 0 to 7 go to the first row. With requreCentralise, the first divider ends the
        // first row: a hyphen stays on it, the first space is dropped, and the rest goes to the
        // second row. Otherwise the first index past 7 starts the second row, after an arrow image
        // when that character is not a space; a space exactly at index 8 is dropped. "HELLO WORLD"
        // gives HELLO over WORLD; "ABCDEFGHIJ" gives ABCDEFGH plus arrow over IJ.
        int centered_field = buttons_count / 2 - 1;
        Boolean leftPart = true;
        Boolean addSpace = true;
        int spaceCount = 0;
        for (int i = 0; i < question.length(); i++) {
            // Created for every character, even ones never added to a row, so wordChars and the
            // arrays keep one entry per answer character.
            TextView textViewChar = GenerateTextView(Character.toString(question.charAt(i)), i);
            if (leftPart && i > centered_field) {
                if (question.charAt(i) != ' ')
                    WordLinesLeft.addView(GenerateImage(R.drawable.enter));
                leftPart = false;
                addSpace = false;
            }

            if (addSpace) {
                if (question.charAt(i) != ' ' && question.charAt(i) != '-' && i <= centered_field)
                    WordLinesLeft.addView(textViewChar);
                else if (requreCentralise) {
                    if (question.charAt(i) != ' ') {
                        WordLinesLeft.addView(textViewChar);
                    } else if (spaceCount > 0) {
                        Constant.setBack(this, textViewChar, R.color.trans);
                        WordLinesLeft.addView(textViewChar);
                    } else spaceCount++;
                    leftPart = false;
                    addSpace = false;
                } else WordLinesLeft.addView(textViewChar);
            } else if (question.charAt(i) != ' ') WordLinesRight.addView(textViewChar);
            else if (i != buttons_count / 2) {
                Constant.setBack(this, textViewChar, R.color.trans);
                WordLinesRight.addView(textViewChar);
            }
        }
        //Обертка левой части TextViews
        LinearLayout lineWordsLayout = findViewById(id);
        if (lineWordsLayout == null) return;
        LinearLayout linearBigLines = new LinearLayout(this);
        linearBigLines.setLayoutParams(tv_params);
        linearBigLines.setWeightSum(1);
        linearBigLines.setClipChildren(false);
        linearBigLines.setGravity(Gravity.CENTER_VERTICAL);
        linearBigLines.setOrientation(LinearLayout.VERTICAL);
        // One row is enough when the answer has at most 8 characters and no divider split.
        if (question.length() <= buttons_count / 2 && !requreCentralise)
            linearBigLines.addView(WordLinesLeft);
        else {
            linearBigLines.addView(WordLinesLeft);
            linearBigLines.addView(WordLinesRight);
        }
        // Added in display order: answer rows, spacer, first button row, second button row.
        lineWordsLayout.addView(linearBigLines);

        //Добавление всех лейаутов на основной
        lineWordsLayout.addView(bottomFrameLayout);

        lineWordsLayout.addView(btn_layout_left);
        lineWordsLayout.addView(btn_layout_right);
    }

    /**
     * Gives the letter back to the first used button with the same text (any copy works, since
     * they are identical), then clears the cell and plays the slide-out animation.
     */
    private void undoChar(int index){
        for (int i = 0; i < buttonsChars.size(); i++)
            if (btnStrings[i].equals(textStrings[index]) && !btnEnabler[i]) {
                buttonsChars.get(i).setVisibility(View.VISIBLE);
                btnEnabler[i] = true;
                break;
            }
        wordChars.get(index).setText("");
        textStrings[index] = "";
        textEnabler[index] = false;
        TextOutAnimation(wordChars.get(index));
    }

    private void TextOutAnimation(TextView element) {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.shake_textout);
        element.startAnimation(anim);
    }

    /**
     * Hyphen and space cells get their text and textStrings preset, so they count as filled in
     * checkResult and are never chosen as free cells; space cells are also transparent. The tag
     * holds the correct letter for every cell, which checkResult and the hints compare against.
     */
    private TextView GenerateTextView(String letter, int index) {
        LinearLayout.LayoutParams special_params = new LinearLayout.LayoutParams(0, ActionBar.LayoutParams.MATCH_PARENT, 1.0f);
        special_params.setMargins(5, 5, 5, 5);
        TextView tv_letter = new TextView(this);
        if (!letter.equals("-")) Constant.setBack(this, tv_letter, R.drawable.letter_back);
        if (letter.equals("-")) {
            tv_letter.setText(letter);
            textStrings[index] = "-";
        }
        if (letter.equals(" ")) {
            tv_letter.setBackgroundColor(Color.TRANSPARENT);
            tv_letter.setText(letter);
            textStrings[index] = " ";
        }
        tv_letter.setTextColor(ContextCompat.getColor(this, R.color.header_panel));
        tv_letter.setShadowLayer(1.5f, -1, 1, Color.TRANSPARENT);
        tv_letter.setPadding(0, 0, 0, 0);
        tv_letter.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24 * Constant.startDensity);
        tv_letter.setTag(R.id.tag_id, letter);
        tv_letter.setLayoutParams(special_params);
        tv_letter.setTypeface(tv_letter.getTypeface(), Typeface.BOLD);

        tv_letter.setOnClickListener(tv_letterClicked -> {
            // Cell taps within 500 ms of the last letter-button tap are ignored, so a letter still
            // flying in cannot be undone at once.
            if (SystemClock.uptimeMillis() - lastClickForText < 500) return;
            if (!textEnabler[index]) return;
            if (textStrings[index].equals("-") || textStrings[index].equals(" ")) return;
            // Open-one mode: if no free button carries the correct letter, the first cell holding
            // that letter is undone to free one; this cell's own wrong letter is then undone, and
            // a matching button is sent here and marked opened. openOne is cleared first so the
            // rotate loops end.
            if (openOne) {
                openOne = false;
                String letterTag = tv_letterClicked.getTag(R.id.tag_id).toString();
                Boolean NeedToUndo = true;
                for (int j = 0; j < buttonsChars.size(); j++) {
                    if (btnEnabler[j] && btnStrings[j].equals(letterTag)) {
                        NeedToUndo = false;
                        break;
                    }
                }
                //Если для данной бувы свободная кнопка не найдена
                if (NeedToUndo) {
                    for (int j = 0; j < textStrings.length; j++)
                        if (textStrings[j].equals(letterTag)) {
                            undoChar(j);
                            break;
                        }
                }
                if (!textStrings[index].equals("") && !textOpened[index] && textEnabler[index]) undoChar(index);
                for (int j = 0; j < buttonsChars.size(); j++)
                    if (btnEnabler[j] && btnStrings[j].equals(letterTag)) {
                        textOpened[index] = true;
                        tv_letter.setTextColor(ContextCompat.getColor(this, R.color.green_opened));
                        AnimateBtn(j, index, 0);
                        break;
                    }
            }
            // After an open-one tap the cell is opened, so this step is skipped; a normal tap on a
            // placed, unopened letter sends it back to its button with the return sound.
            if (!textStrings[index].equals("") && !textOpened[index] && textEnabler[index]) {
                undoChar(index);
                playSound(R.raw.letter_back);
            }
        });

        wordChars.add(tv_letter);
        return tv_letter;
    }

    /**
     * State is committed before the 250 ms flight, so quick taps already see the button as used
     * and the cell as filled; the button is hidden, the cell's text set and checkResult run only
     * when the flight ends. An opened cell gets textEnabler false, so it cannot be undone.
     */
    private void AnimateBtn(int btnIndex, int wordIndex, int delay) {
        btnEnabler[btnIndex] = false;
        textEnabler[wordIndex] = !textOpened[wordIndex];
        Button btn = buttonsChars.get(btnIndex);
        TextView tv = wordChars.get(wordIndex);
        textStrings[wordIndex] = btnStrings[btnIndex];
        int[] location_start = new int[2];
        btn.getLocationInWindow(location_start);
        int[] location_end = new int[2];
        tv.getLocationInWindow(location_end);
        AnimationSet aSet = new AnimationSet(false);
        aSet.setStartOffset(delay);
        // The offset is the difference of window positions: a button at (100, 1500) and a cell at
        // (300, 400) give a move of (200, -1100) pixels.
        TranslateAnimation translate = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.ABSOLUTE,
                location_end[0] - location_start[0], Animation.RELATIVE_TO_SELF, 0,
                Animation.ABSOLUTE, location_end[1] - location_start[1]);
        translate.setDuration(250);
        translate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                btn.setVisibility(View.INVISIBLE);
                tv.setText(btn.getText());
                TextInAnimation(tv);
                checkResult();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        aSet.addAnimation(translate);

        // The button fades to 20% opacity starting 150 ms into the flight.
        AlphaAnimation aa = new AlphaAnimation(1.0F, 0.2F);
        aa.setStartOffset(150);
        aa.setDuration(150);
        aSet.addAnimation(aa);
        btn.startAnimation(aSet);
    }

    /**
     * Reads the displayed text, not textStrings, so a cell counts as filled only after its flight
     * has ended. Any empty cell stops the check; a full row is right only if every text equals its
     * tag.
     */
    private void checkResult() {
        Boolean noEmptyFields = true;
        Boolean result = true;

        for (TextView wordChar : wordChars) {
            String wordCharText = wordChar.getText().toString();
            String wordCharTag = (String) wordChar.getTag(R.id.tag_id);
            if (wordCharText.equals("")) {
                noEmptyFields = false;
                result = false;
                break;
            }
            if (!wordCharText.equals(wordCharTag)) {
                result = false;
            }
        }
        if (!noEmptyFields) return;
        if (!result) IncorrectAnswer();
        else CorrectAnswer();
    }


    private void IncorrectAnswer() {
        playSound(R.raw.error);
        //ShakeAnimation
        for (TextView wordChar : wordChars) {
            StartShake(wordChar, 0);
        }
    }

    /**
     * Points are 50 plus the remaining seconds; coins are 5, or 1 after the open-answer hint. The
     * level and last id are saved before the animations start, so the round counts as solved even
     * if the player leaves at once.
     */
    private void CorrectAnswer() {
        inProgress = true;
        isFinished = true;
        stopTimer();
        stopPointTimer();
        playSound(R.raw.correct);
        correctAnswer = true;
        Constant.AddLevel(this, gameType);
        Constant.SetLastId(this, quest.game_id, gameType);
        if (!openedOne && !deleteUse && !skipUsed)
            Constant.AddAchivWithoutLife(this, gameType);
        int count = PointInc;
        count += 50;
        int coinscount = 5;
        if (skipUsed) coinscount = 1;
        UpdateHeaderCount(coinscount, count, false);
        // Each cell's bounce starts 50 ms after the previous one: six cells start at 0, 50, …, 250
        // ms.
        long delaytime = 0;
        for (Button button : buttonsChars) button.setEnabled(false);
        for (TextView wordChar : wordChars) {
            wordChar.setEnabled(false);
            StartShakeVertical(wordChar, delaytime);
            delaytime += 50;
        }
        AnimateBottomPanel();
        AnimateResult(coinscount, count);
    }

    private void AnimateBottomPanel() {
        // These ids were assigned to the two button rows in GenerateWordLetters; hiding them
        // leaves room for the continue button, which matches the game type.
        LinearLayout btnLayout = findViewById(R.id.game_btn_layout);
        if (btnLayout != null) btnLayout.setVisibility(View.INVISIBLE);

        LinearLayout btnLayout2 = findViewById(R.id.game_btn_layout2);
        if (btnLayout2 != null) btnLayout2.setVisibility(View.INVISIBLE);

        ImageButton resume_button = findViewById(R.id.game_resume_button);
        if (resume_button != null) {
            int btn_res = R.drawable.states_continue_zagadki_btn;
            switch (gameType) {
                case zagadki:
                    btn_res = R.drawable.states_continue_zagadki_btn;
                    break;
                case rebusi:
                    btn_res = R.drawable.states_continue_rebusy_btn;
                    break;
                case sharadi:
                    btn_res = R.drawable.states_continue_sharady_btn;
                    break;
            }
            resume_button.setImageResource(btn_res);
            resume_button.setVisibility(View.VISIBLE);
            TranslateAnimateFromLeft(resume_button, 700, 0);
        }
    }

    /**
     * Replaces the question with the result block; the numbers shown are the same ones just
     * credited through UpdateHeaderCount.
     */
    private void AnimateResult(int coinscount, int count) {
        AutoResizeTextView tv_quest = findViewById(R.id.game_text_quest);
        if (tv_quest != null) tv_quest.setVisibility(View.INVISIBLE);

        if (gameType != Constant.gameType.zagadki) {
            ImageView im_quest = findViewById(R.id.game_picture);
            if (im_quest != null) im_quest.setVisibility(View.INVISIBLE);
        }

        LinearLayout result_linaer = findViewById(R.id.game_result_linear);
        if (result_linaer != null) result_linaer.setVisibility(View.VISIBLE);

        AutoResizeTextView tv_result_coins = findViewById(R.id.game_result_coins);
        if (tv_result_coins != null) tv_result_coins.setTextAutoSize("+" + coinscount);

        AutoResizeTextView tv_result_points = findViewById(R.id.game_result_points);
        if (tv_result_points != null) tv_result_points.setTextAutoSize("+" + count);

        LinearLayout result_linaer_poitns = findViewById(R.id.game_result_linearpoints);
        if (result_linaer_poitns != null) TranslateAnimateFromLeft(result_linaer_poitns, 700, 0);

        LinearLayout result_linaer_coins = findViewById(R.id.game_result_linearcoins);
        if (result_linaer_coins != null) TranslateAnimateFromRight(result_linaer_coins, 700, 0);

        AutoResizeTextView result_last_coins = findViewById(R.id.game_result_text);
        if (result_last_coins != null) {
            result_last_coins.setTextAutoSize(" " + Constant.GetResultText() + " ");
            TranslateAnimateFromLeft(result_last_coins, 700, 0);
        }
    }

    private void FinishIt() {
    }

    private void checkIfAnimationDone(final AnimationDrawable anim) {
        final int timeBetweenChecks = 100;
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            public void run() {
                if (anim.getCurrent() != anim.getFrame(anim.getNumberOfFrames() - 1))
                    checkIfAnimationDone(anim);
            }
        }, timeBetweenChecks);
    }

    private void startTimer() {
        stopTimer();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new CountDownTimer(5000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
            }
        };
        timer.start();
    }

    /**
     * Restarting cancels any running point timer first. The cast applies to the long before
     * dividing, so 37 400 ms left gives PointInc 37.
     */
    private void startPointTimer() {
        stopPointTimer();
        if (timerPoints != null) {
            timerPoints.cancel();
            timerPoints = null;
        }
        timerPoints = new CountDownTimer(50000, 1000) {
            public void onTick(long millisUntilFinished) {
                PointInc = (int) millisUntilFinished / 1000;
            }

            public void onFinish() {
                PointInc = 0;
            }
        };
        timerPoints.start();
    }

    /**
     * Setting the field to null after cancel lets both stop methods be called any number of times.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void stopPointTimer() {
        if (timerPoints != null) {
            timerPoints.cancel();
            timerPoints = null;
        }
    }

    /**
     * Finishes this instance and starts a new one of the same type, which loads the next question
     * from the id CorrectAnswer saved; an interstitial may then be shown through
     * Constant.ShowAdvert.
     */
    public void LoadNextGame(View view) {
        playSound(R.raw.button_click);
        finish();
        Intent intent = new Intent(ActivityGame.this, ActivityGame.class);
        intent.putExtra("gameType", gameType.name());
        ActivityGame.this.startActivity(intent);
        overridePendingTransition(R.animator.enter_anim, R.animator.exit_anim);
        Constant.ShowAdvert(this);
    }

    private void TranslateAnimateFromLeft(View view, int duration, int offset) {
        TranslateAnimation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        anim.setDuration(duration);
        anim.setStartOffset(offset);
        anim.setInterpolator(new DecelerateInterpolator());
        view.startAnimation(anim);
    }

    /**
     * Runs 200 ms shorter than requested (500 becomes 300) and keeps its end state through
     * fillAfter.
     */
    private void TranslateAnimateFromRight(View view, int duration, int offset) {
        TranslateAnimation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        anim.setDuration(duration - 200);
        anim.setFillAfter(true);
        anim.setStartOffset(offset);
        anim.setInterpolator(new AccelerateInterpolator());
        view.startAnimation(anim);
    }

    /**
     * Each Constant call adds the amount and returns the total that is then displayed, so passing
     * zeros only refreshes the counters.
     */
    private void UpdateHeaderCount(int added_coins, int added_points, Boolean sound) {
        if (sound) playSound(R.raw.coin);
        int total_count = Constant.AddCoinsCount(this, added_coins);
        AutoResizeTextView coinscount = findViewById(R.id.game_coinscount);
        if (coinscount != null) coinscount.setTextAutoSize(total_count + " ");
        total_count = Constant.AddPointsCount(this, added_points);
        AutoResizeTextView pointscount = findViewById(R.id.game_points);
        if (pointscount != null) pointscount.setTextAutoSize(" " + total_count);
    }

    private void StartShake(View view, long delaytime) {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.shake);
        anim.setStartOffset(delaytime);
        view.startAnimation(anim);
    }

    /**
     * Each finished bounce raises charCountAnimated, and FinishIt is called once the last cell has
     * bounced.
     */
    private void StartShakeVertical(View view, long delaytime) {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.shake_vertical);
        anim.setStartOffset(delaytime);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                charCountAnimated++;
                if (charCountAnimated == wordChars.size()) FinishIt();
            }

        });
        view.startAnimation(anim);
    }

    private void TextInAnimation(View view) {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.shake_textin);
        view.startAnimation(anim);
    }

    /**
     * Time of the last letter-button tap, read by the cell handler's 500 ms guard; ResetChars sets
     * it to 0 so its own cell clicks pass.
     */
    Long lastClickForText = 0L;

    /**
     * A tap is taken only if the button is unused, not within 500 ms of its previous tap, and
     * neither open-one nor a finished round is active. It then fills the first cell that is empty
     * and not opened, left to right; separator cells are never empty, so they are skipped, and
     * with no free cell nothing happens.
     */
    private Button GenerateLetterBtn(String letter, String tag_id, int index) {
        LinearLayout.LayoutParams special_params = new LinearLayout.LayoutParams(0, ActionBar.LayoutParams.MATCH_PARENT, 1.0f);
        special_params.setMargins(3, 3, 3, 3);
        Button btn = new Button(this);
        btn.setTextColor(ContextCompat.getColor(this, R.color.header_panel));
        btn.setShadowLayer(0, 0, 0, Color.BLACK);
        btn.setTag(tag_id);
        btn.setTypeface(btn.getTypeface(), Typeface.BOLD);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24 * Constant.startDensity);
        Constant.setBack(this, btn, R.drawable.btn_letter);
        btn.setText(letter);
        btn.setLayoutParams(special_params);
        btn.setOnClickListener(view -> {
            if (!btnEnabler[index]) return;
            Long lastClick = lastClickMap.get(view);
            long now = SystemClock.uptimeMillis();
            lastClickMap.put(view, now);
            if (lastClick != null && now - lastClick < minimumInterval) return;
            if (openOne) return;
            if (isFinished) return;
            lastClickForText = now;
            int sound = Integer.valueOf((String) view.getTag());
            if (!skipUsed) playSound(sounds[sound % 8]);
            for (int j = 0; j < wordChars.size(); j++) {
                if (textStrings[j].equals("") && !textOpened[j]) {
                    //все проверки в текстовой анимации
                    AnimateBtn(index, j, 0);
                    break;
                }
            }
        });
        buttonsChars.add(btn);
        return btn;
    }


    protected void onPause() {
        // Only the AdMob banner is paused; the Appodeal banner is not touched here.
        if (!Constant.isAppodeal) if (adView != null) adView.pause();
        super.onPause();
    }

    Boolean correctAnswer = false;

    /**
     * Counts a network that is still connecting as online.
     */
    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while a round is being left or resolved, except once the answer is
        // solved; an open help panel only slides away and consumes the press.
        if (!isFinished && inProgress) return;
        LinearLayout helpPanel = findViewById(R.id.game_help_linear);
        if (helpPanel != null && helpPanel.getVisibility() == View.VISIBLE) {
            TranslateAnimation anim = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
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
                    helpPanel.setVisibility(View.INVISIBLE);
                }

            });
            helpPanel.startAnimation(anim);
            return;
        }
        // The round is saved before leaving so reopening the same question restores letters,
        // opened cells and the delete hint.
        SaveState();
        LoadChooseActivity(false);
    }

    /**
     * Clears both debounce records so the performClick calls here, and the button clicks hints
     * make right after, are not swallowed; each placed, unopened letter is then returned to its
     * button.
     */
    private void ResetChars() {
        lastClickForText = 0L;
        lastClickMap.clear();
        for (int i = 0; i < wordChars.size(); i++) {
            if (!textStrings[i].equals("") && !textOpened[i]) wordChars.get(i).performClick();
        }
    }

    public void GiveMoreCoins(View view) {
        playSound(R.raw.button_click);
        if (!CheckOnline()) return;
        // The tapped view is hidden before the ad is requested, so it cannot be tapped again
        // meanwhile.
        if (view != null) view.setVisibility(View.INVISIBLE);
        Constant.ShowRewardedAdvert(this);
    }

    /**
     * Charged only when called from a view and only once per round (deleteUse). After resetting
     * placed letters it keeps one button per answer letter occurrence: "ABBA" keeps two A buttons
     * and two B buttons. The others are disabled at once, shrink, and become invisible when their
     * animation ends.
     */
    public void DeleteUnusedClick(View view) {
        LinearLayout helpPanel = findViewById(R.id.game_help_linear);
        if (helpPanel != null && helpPanel.getVisibility() == View.VISIBLE) {
            TranslateAnimation anim = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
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
                    helpPanel.setVisibility(View.INVISIBLE);
                }

            });
            helpPanel.startAnimation(anim);
        }
        if (openOne) return;
        if (isFinished) return;
        if (deleteUse) return;
        playSound(R.raw.button_click);
        if (view != null) {
            int countCoins = Constant.GetCoinsCount(this);
            if (countCoins < deletePrice) {
                ShowNoLifelineMessage();
                return;
            } else {
                Constant.DecreaseCoinsCount(this, deletePrice);
                UpdateHeaderCount(0, 0, false);
            }
        }
        deleteUse = true;
        ResetChars();

        // notEnable collects the buttons that stay; a button already picked is skipped, so
        // repeated letters each get their own button.
        ArrayList<Integer> notEnable = new ArrayList<>();
        for (int i = 0; i < wordChars.size(); i++) {
            String g = wordChars.get(i).getTag(R.id.tag_id).toString();
            for (int j = 0; j < buttonsChars.size(); j++)
                if (g.equals(btnStrings[j]) && !notEnable.contains(j))
                    {
                        notEnable.add(j);
                        break;
                    }
        }
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.reducebtn);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                InviseBtn(notEnable);
            }

        });
        for (int i = 0; i < buttonsChars.size(); i++)
            if (!notEnable.contains(i)) {
                btnEnabler[i] = false;
                buttonsChars.get(i).startAnimation(anim);
            }
    }

    /**
     * Runs when the shrink animation ends, which is also when the removed buttons disappear.
     */
    private void InviseBtn(ArrayList<Integer> notEnable) {
        for (int i = 0; i < buttonsChars.size(); i++)
            if (!notEnable.contains(i)) buttonsChars.get(i).setVisibility(View.INVISIBLE);
    }

    /**
     * Charged only when called from a view. After clearing placed letters, it clicks a matching
     * free button for each unopened cell in order; since every click fills the first free cell,
     * the letters land in the right places and the answer completes through checkResult.
     */
    public void OpenAnswerClick(View view) {
        LinearLayout helpPanel = findViewById(R.id.game_help_linear);
        if (helpPanel != null && helpPanel.getVisibility() == View.VISIBLE) {
            TranslateAnimation anim = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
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
                    helpPanel.setVisibility(View.INVISIBLE);
                }

            });
            helpPanel.startAnimation(anim);
        }
        if (openOne) return;
        if (isFinished) return;
        playSound(R.raw.button_click);
        if (view != null) {
            int countCoins = Constant.GetCoinsCount(this);
            if (countCoins < skipPrice) {
                ShowNoLifelineMessage();
                return;
            } else {
                Constant.DecreaseCoinsCount(this, skipPrice);
                UpdateHeaderCount(0, 0, false);
            }
        }
        skipUsed = true;
        ArrayList<Integer> correct_btns = new ArrayList<>();
        ResetChars();
        for (int i = 0; i < wordChars.size(); i++)
            if (!textOpened[i])
                for (int j = 0; j < buttonsChars.size(); j++)
                    if (!correct_btns.contains(j) &&
                            wordChars.get(i).getTag(R.id.tag_id).toString().equals(btnStrings[j]) && btnEnabler[j]) {
                        correct_btns.add(j);
                        buttonsChars.get(j).performClick();
                        break;
                    }
    }

    /**
     * Keys carry the game type name. last_answer has one character per cell ("*" for empty),
     * openOneString has "+" for opened and "*" otherwise, and last_buttons has the 16 button
     * letters. Example: with C typed and A opened in "CAT", the values are "CA*" and "*+*".
     * commit() writes synchronously, so the data is stored before the activity finishes.
     */
    private void SaveState() {
        SharedPreferences shared_levels_status = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = shared_levels_status.edit();
        String type = gameType.name();
        if (quest == null || quest.game_id == -1) return;
        editor.putLong("last_saved_id" + type, quest.game_id);
        String word = "";
        for (int i = 0; i < wordChars.size(); i++) {
            String curSymbol = textStrings[i];
            if (curSymbol.equals("")) curSymbol = "*";
            word += curSymbol;
        }
        editor.putString("last_answer" + type, word);
        word = "";
        for (int i = 0; i < wordChars.size(); i++) {
            if (textOpened[i]) word += "+";
            else word += "*";
        }
        editor.putString("openOneString" + type, word);
        word = "";
        for (int i = 0; i < buttonsChars.size(); i++) {
            word += btnStrings[i];
        }
        editor.putString("last_buttons" + type, word);
        editor.putBoolean("isRemoveUsed" + type, deleteUse);
        editor.commit();
    }

    /**
     * Free with unlimited tips or a null view, otherwise it costs openOnePrice. Every unopened
     * cell except hyphens becomes tappable and spins until the player picks one; then each cell
     * plays its end spin and goes back to not tappable if it is opened or empty.
     */
    public void OpenOneLetterBtn(View view) {
        LinearLayout helpPanel = findViewById(R.id.game_help_linear);
        if (helpPanel != null && helpPanel.getVisibility() == View.VISIBLE) {
            TranslateAnimation anim = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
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
                    helpPanel.setVisibility(View.INVISIBLE);
                }

            });
            helpPanel.startAnimation(anim);
        }
        if (openOne) return;
        if (isFinished) return;
        playSound(R.raw.button_click);
        if (!GetOpenOneUnlimited() && view != null) {
            int countCoins = Constant.GetCoinsCount(this);
            if (countCoins < openOnePrice) {
                ShowNoLifelineMessage();
                return;
            } else {
                Constant.DecreaseCoinsCount(this, openOnePrice);
                UpdateHeaderCount(0, 0, false);
            }
        }
        openedOne = true;
        openOne = true;
        for (int i = 0; i < wordChars.size(); i++) {
            TextView textView = wordChars.get(i);

            if (!textOpened[i] && !textStrings[i].equals("-")) {
                textEnabler[i] = true;
                Animation anim = AnimationUtils.loadAnimation(this, R.anim.rotate);
                final int finalI = i;
                anim.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // While openOne holds, the same animation is restarted on end, so the spin
                        // loops until a cell tap clears the flag.
                        if (openOne) {
                            textView.startAnimation(animation);
                        } else {
                            Animation rotateEndAnim = AnimationUtils.loadAnimation(ActivityGame.this, R.anim.rotate_end);
                            textView.startAnimation(rotateEndAnim);
                            if (textOpened[finalI]) textEnabler[finalI] = false;
                            else if (textStrings[finalI].equals("")) textEnabler[finalI] = false;
                        }
                    }

                });
                textView.startAnimation(anim);
            }
        }
    }

    /**
     * Stops both timers and sets inProgress so no more input is handled while finishing; the click
     * sound plays only for the player-triggered path, not the no-question case.
     */
    public void LoadChooseActivity(Boolean showMessage) {
        stopTimer();
        stopPointTimer();
        if (!showMessage) playSound(R.raw.button_click);
        inProgress = true;
        finish();
        Intent intent = new Intent(ActivityGame.this, ChooseActivity.class);
        if (showMessage) intent.putExtra("showMessage", true);
        ActivityGame.this.startActivity(intent);
        overridePendingTransition(R.animator.enter_anim, R.animator.exit_anim);
    }

    /**
     * Every sound in this screen goes through here, so the sound setting from Constant.GetSounded
     * silences all of them.
     */
    private void playSound(final Integer resID) {
        if (!Constant.GetSounded(this)) return;
        CustomSoundPool.playSound(resID);
    }

    public void onStart() {
        super.onStart();
    }

    public void onResume() {
        super.onResume();
        if (!Constant.isAppodeal) if (adView != null) adView.resume();
        // Hiding and showing again brings the unfinished winner dialog back on screen when the
        // activity returns.
        if (currentDialog != null) {
            currentDialog.hide();
            currentDialog.show();
        }
    }

    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Exceptions during cleanup are swallowed, so a failure here never ends the activity
        // abnormally.
        try {
            if (!Constant.isAppodeal) if (adView != null) adView.destroy();
            App app = (App) this.getApplication();
            View view = findViewById(R.id.game_head);
            app.unloadBackground(view);
            Constant.onDestroy(this);
        } catch (Exception e) {
        }
    }

    @Override
    public void RewardedLoaded() {
        // Called when a rewarded ad finishes loading; shows the video button if it is not already
        // visible.
        ShowVideoButton();
    }

    @Override
    public void RewardedEarned() {
        // Called when a rewarded ad grants its reward; the player gets the 10-coin dialog.
        giveLifeline();
    }
}
