/*
 * Checks that button-click effects reach the SoundPool inside CustomSoundPool only while the sound
 * preference is on. It reads which resources the SoundPool shadow recorded as played.
 */
package com.garbevan.riddleseng;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSoundPool;

/** Effects play through CustomSoundPool only while sound is on. */
public class SoundTest extends GameTest {

    @Test
    public void effectsPlayOnlyWhileSoundIsOn() {
        // Runs AsyncTasks inline, so any task started during InitActivity setup finishes before
        // the pool is read.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        Robolectric.buildActivity(InitActivity.class).setup();
        // CustomSoundPool.soundPool is static, so the same pool serves the screens opened later.
        ShadowSoundPool pool = shadowOf(CustomSoundPool.soundPool);

        setAge(20);
        ActivityStart startScreen = start(ActivityStart.class, null);
        clickShowing(startScreen, R.drawable.btn_settings);
        assertTrue(pool.wasResourcePlayed(R.raw.button_click));

        // Turning sound off stays silent, and so does every effect after it.
        Dialog settings = latestDialog();
        // Clears the record so only sounds played after this point count.
        pool.clearPlayed();
        settings.findViewById(R.id.dialog_settings_sound).performClick();
        settings.findViewById(R.id.dialog_settings_closebtn).performClick();
        // Toggling sound off and closing the dialog both play nothing.
        assertFalse(pool.wasResourcePlayed(R.raw.button_click));

        // Turning it back on plays the click.
        clickShowing(startScreen, R.drawable.btn_settings);
        latestDialog().findViewById(R.id.dialog_settings_sound).performClick();
        assertTrue(pool.wasResourcePlayed(R.raw.button_click));
    }
}
