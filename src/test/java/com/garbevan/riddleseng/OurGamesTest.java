/*
 * Covers the promo path: games saved through DynamoDBMapper are filtered onto the start screen's
 * list, and an entry opens a panel with its banner and store link. It also checks that ImageLoader
 * shows cached pictures or keeps the placeholder. Pictures are small PNG files in a temporary
 * folder, loaded through file URLs, each with its own size so a check can tell which one a view
 * shows. Loads run on ImageLoader's pool threads, so the tests poll with waitFor while running the
 * main looper.
 */
package com.garbevan.riddleseng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Promoted games listed on the start screen, their promo panel, and the picture loader. */
public class OurGamesTest extends GameTest {
    /**
     * A new folder for each test, deleted afterwards by JUnit.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File png(String name, int width, int height) throws Exception {
        File file = folder.newFile(name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Filled only so the PNG has content; the size is what the checks use.
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Name and link are derived from the id, so the checks can expect Game words and its link.
     */
    private static promoAndroidClass game(String id, int lang, int priority, String forPackage, String icon, String banner) {
        promoAndroidClass game = new promoAndroidClass();
        game.setId(id);
        game.setLang(lang);
        game.setPriority(priority);
        game.setForPackage(forPackage);
        game.setname("Game " + id);
        game.setlink("https://play.example/" + id);
        game.setIconImage(icon);
        game.setimage(banner);
        return game;
    }

    /** Waits a bounded time for work on other threads, running the main looper in between. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds of 20 ms, about two seconds of real time, with each round also
        // running posted main-thread work.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        // Fails the test with a plain assertion if the condition never held.
        assertTrue(done.getAsBoolean());
    }

    private static boolean shows(ImageView view, int width, int height) {
        // A placeholder resource is not a BitmapDrawable, so this stays false until a loaded
        // picture is set.
        if (!(view.getDrawable() instanceof BitmapDrawable)) return false;
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Width and height tell which of the written files is being shown.
        return bitmap.getWidth() == width && bitmap.getHeight() == height;
    }

    @Test
    public void promotedGamesAreListedAndOpenTheirPanel() throws Exception {
        // toURI gives a file URL, which ImageLoader opens just like a web URL.
        String icon = png("icon.png", 7, 5).toURI().toString();
        String banner = png("banner.png", 9, 4).toURI().toString();
        // Saved rows go into DynamoDBMapper's static tables, which GameTest empties, so a null
        // client is passed.
        DynamoDBMapper mapper = DynamoDBMapper.builder().dynamoDBClient(null).build();
        String pkg = "com.garbevan.riddleseng";
        // Each of the other rows differs from words in one field: language 2, priority 0 or
        // another package; only words is expected in the list.
        mapper.save(game("otherlang", 2, 5, pkg, icon, banner));
        mapper.save(game("words", 1, 5, pkg, icon, banner));
        mapper.save(game("unranked", 1, 0, pkg, icon, banner));
        mapper.save(game("otherapp", 1, 5, "com.example.other", icon, banner));
        // 20 falls in the MA band and keeps the age dialog from covering the screen.
        setAge(20);
        ActivityStart start = start(ActivityStart.class, null);

        LinearLayout list = start.findViewById(R.id.start_promo_linear);
        // The list fills after the query completes, so it is polled rather than read at once.
        waitFor(() -> list.getChildCount() > 0);
        assertEquals(1, list.getChildCount());
        assertEquals("Game words", findAll(list, TextView.class, v -> true).get(0).getText().toString());
        ImageView iconView = findAll(list, ImageButton.class, v -> true).get(0);
        // The icon arrives later through ImageLoader; 7 by 5 tells it apart from the banner.
        waitFor(() -> shows(iconView, 7, 5));

        View frame = start.findViewById(R.id.start_scroll_frame);
        // The our-games button toggles the frame: this press shows it, and the one at the end
        // hides it.
        clickShowing(start, R.drawable.btn_our_games);
        assertEquals(View.VISIBLE, frame.getVisibility());

        // The more-info button inside the entry opens the promo panel for that game.
        clickShowing(list, R.drawable.states_more_info_btn);
        View panel = start.findViewById(R.id.promoDialogStart);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("Game words", ((TextView) panel.findViewById(R.id.dialogPromoHeader)).getText().toString());
        waitFor(() -> shows(panel.findViewById(R.id.dialogPromoBannerBtn), 9, 4));
        // The advert button opens the game's link as an ACTION_VIEW intent.
        panel.findViewById(R.id.dialogPromoAdvertBtn).performClick();
        Intent link = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://play.example/words", link.getDataString());

        clickShowing(start, R.drawable.btn_our_games);
        assertEquals(View.INVISIBLE, frame.getVisibility());
    }

    @Test
    public void imageLoaderKeepsLoadedPicturesAndPlaceholderOnFailure() throws Exception {
        // 6 by 3 tells this picture apart from the others.
        File file = png("cached.png", 6, 3);
        String url = file.toURI().toString();
        ImageLoader loader = new ImageLoader(context);
        ImageView first = new ImageView(context);
        loader.DisplayImage(url, R.drawable.progress, first);
        waitFor(() -> shows(first, 6, 3));

        // Deleting the file rules out a second load, so whatever the next view shows came from
        // memory.
        assertTrue(file.delete());
        ImageView again = new ImageView(context);
        loader.DisplayImage(url, R.drawable.progress, again);
        assertTrue("shown from the cache at once", shows(again, 6, 3));

        ImageView broken = new ImageView(context);
        // A missing file makes openStream throw, so getBitmap returns null and nothing is posted.
        loader.DisplayImage(new File(folder.getRoot(), "missing.png").toURI().toString(), R.drawable.progress, broken);
        // No completion can be awaited here, so a fixed 200 ms pause gives the failed load time to
        // end before the check.
        Thread.sleep(200);
        idle();
        // Still the placeholder resource that DisplayImage set at once.
        assertEquals(R.drawable.progress, shadowOf(broken.getDrawable()).getCreatedFromResId());
    }
}
