// Stand-in for Play Games Services v2's AchievementsClient (stubs/, see README): achievements keep
// their unlocked state and steps; the UI call gives an Intent naming what it shows.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class AchievementsClient {
    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
    static final Map<String, Achievement> achievements = new LinkedHashMap<>();

    AchievementsClient() {
    }

    public Task<Intent> getAchievementsIntent() {
        return PlayGames.answer(new Intent(ACTION_SHOW_ACHIEVEMENTS));
    }

    public void unlock(String id) {
        if (PlayGames.signedIn) achievements.put(id, new Achievement(id, Achievement.STATE_UNLOCKED, get(id).getCurrentSteps()));
    }

    public void increment(String id, int numSteps) {
        // Unlike Play Games, where an incremental achievement unlocks once its steps reach the
        // total, this stub only adds steps and never unlocks.
        if (PlayGames.signedIn) achievements.put(id, new Achievement(id, get(id).getState(), get(id).getCurrentSteps() + numSteps));
    }

    public Task<AnnotatedData<AchievementBuffer>> load(boolean forceReload) {
        return PlayGames.answer(new AnnotatedData<>(new AchievementBuffer(new ArrayList<>(achievements.values()))));
    }

    private Achievement get(String id) {
        return achievements.getOrDefault(id, new Achievement(id, Achievement.STATE_REVEALED, 0));
    }
}
