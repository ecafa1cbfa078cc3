/*
 * Keeps one process-wide SoundPool and the sample ids of fifteen raw sounds in static fields.
 * InitSound must run first: it builds the pool and loads every sound into a fixed slot of
 * soundIds. playSound maps a raw resource id to that slot and plays it, or does nothing while the
 * pool is null. cleanUpIfEnd releases the pool, so later playSound calls are silent until
 * InitSound runs again.
 */
package com.garbevan.riddleseng;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

public class CustomSoundPool {
    static SoundPool soundPool = null;
    static int[] soundIds;

    public static void InitSound(Context context) {
            // Lollipop and newer use the builder, and older versions use the legacy constructor;
            // both cap playback at five overlapping streams.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                SoundPool.Builder builder= new SoundPool.Builder();
                builder.setMaxStreams(5);
                soundPool = builder.build();
            } else {
                soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
            }

        // Slot order here must match the switch in playSound: slot n holds the nth sound loaded
        // below.
        soundIds = new int[15];
        // load works asynchronously, so a sound played before its load finishes may not be heard.
        soundIds[0] = soundPool.load(context,R.raw.button_click,1);
        soundIds[1] = soundPool.load(context,R.raw.coin,1);
        soundIds[2] = soundPool.load(context,R.raw.correct,1);
        soundIds[3] = soundPool.load(context,R.raw.error,1);
        soundIds[4] = soundPool.load(context,R.raw.letter1,1);
        soundIds[5] = soundPool.load(context,R.raw.letter2,1);
        soundIds[6] = soundPool.load(context,R.raw.letter3,1);
        soundIds[7] = soundPool.load(context,R.raw.letter4,1);
        soundIds[8] = soundPool.load(context,R.raw.letter5,1);
        soundIds[9] = soundPool.load(context,R.raw.letter6,1);
        soundIds[10] = soundPool.load(context,R.raw.letter7,1);
        soundIds[11] = soundPool.load(context,R.raw.letter8,1);
        soundIds[12] = soundPool.load(context,R.raw.letter_back,1);
        soundIds[13] = soundPool.load(context,R.raw.start,1);
        soundIds[14] = soundPool.load(context,R.raw.tip_sound,1);
    }

    static void playSound(int sound){
        if (soundPool == null) return;
        // A resource id missing from the switch keeps slot 0 and plays the button click.
        int id = 0;
        switch (sound){
            case R.raw.button_click:
                id = 0;
                break;
            case R.raw.coin:
                id = 1;
                break;
            case R.raw.correct:
                id = 2;
                break;
            case R.raw.error:
                id = 3;
                break;
            case R.raw.letter1:
                id = 4;
                break;
            case R.raw.letter2:
                id = 5;
                break;
            case R.raw.letter3:
                id = 6;
                break;
            case R.raw.letter4:
                id = 7;
                break;
            case R.raw.letter5:
                id = 8;
                break;
            case R.raw.letter6:
                id = 9;
                break;
            case R.raw.letter7:
                id = 10;
                break;
            case R.raw.letter8:
                id = 11;
                break;
            case R.raw.letter_back:
                id = 12;
                break;
            case R.raw.start:
                id = 13;
                break;
            case R.raw.tip_sound:
                id = 14;
                break;
        }
        // Full left and right volume, priority 1, no looping (0) and normal rate (1).
        soundPool.play(soundIds[id], 1, 1, 1, 0, 1);
    }

    /**
     * Needs a live pool; after this, soundIds is null and playSound returns at its null check.
     */
    public final void cleanUpIfEnd(){
            soundIds = null;
            soundPool.release();
            soundPool = null;
    }
}
