// Stand-in (stubs/) for Play Games achievements: sums the increments sent per achievement id.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public class AchievementsClient {
    public static final Map<String, Integer> increments = new HashMap<>();

    AchievementsClient() {
    }

    public Task<Intent> getAchievementsIntent() {
        return new Task<>(new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS"), null);
    }

    public void increment(String id, int numSteps) {
        increments.merge(id, numSteps, Integer::sum);
    }
}
