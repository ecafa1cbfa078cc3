// Stand-in (stubs/) for Play Games achievements: keeps, per achievement id, the highest step count it was sent.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public class AchievementsClient {
    public static final Map<String, Integer> steps = new HashMap<>();

    AchievementsClient() {
    }

    public Task<Intent> getAchievementsIntent() {
        return new Task<>(new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS"), null);
    }

    public void setSteps(String id, int numSteps) {
        // Only records locally; the SDK sends the steps to Play Games.
        steps.merge(id, numSteps, Math::max);
    }
}
