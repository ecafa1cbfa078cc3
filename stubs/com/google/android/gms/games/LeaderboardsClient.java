// Stand-in (stubs/) for Play Games leaderboards: keeps the score submitted per leaderboard id.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public class LeaderboardsClient {
    public static final Map<String, Long> scores = new HashMap<>();

    LeaderboardsClient() {
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        return new Task<>(new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS"), null);
    }

    public void submitScore(String leaderboardId, long score) {
        // Overwrites with the latest score, whereas Play Games keeps the player's best.
        scores.put(leaderboardId, score);
    }
}
