/*
 * Exercises sign-in, the saved game, leaderboards and achievements through the page bridge, then
 * reads the resulting state back directly through the same PlayGames clients. Game.newProcess
 * resets the clients' static state before each test. GamesActivity maps labels to ids the way a
 * game's configuration would.
 */
package application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import application.ctl_1_21.settings;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayServicesTest {
    static final String SIGN_IN = "{\"action\":\"sign_in\"}";

    /** A game developer's leaderboard and achievement ids. */
    public static class GamesActivity extends MainActivity {
        @Override
        public void initLeaderboardsID() {
            // The label best maps to the id that the intent and score assertions below expect.
            settings.LEADERBOARDS_ID.put("best", "leaderboard-best");
        }

        @Override
        public void initAchievementsID() {
            // Two achievements: one unlocked outright, one incremented by steps in the status
            // test.
            settings.ACHIEVEMENTS_ID.put("first", "achievement-first");
            settings.ACHIEVEMENTS_ID.put("steps", "achievement-steps");
        }
    }

    @Before
    public void newProcess() throws Exception {
        Game.newProcess();
    }

    @Test
    public void signInSendsThePlayersNameWithNoSave() throws Exception {
        new Game().post(SIGN_IN);
        JSONObject data = Game.last("get_app_data");
        assertEquals("Player One", data.getString("username"));
        // Before anything is saved, the payload holds the player's name and a JSON null save_data.
        assertTrue(data.isNull("save_data"));
    }

    @Test
    public void savedGameDataComesBackAtSignInAndGameReadyButNeedsASignedInPlayer() throws Exception {
        // The first save is posted before sign-in, and the sign-in reply still has no save_data,
        // so it was not stored.
        Game game = new Game().post("{\"action\":\"save_game_data\",\"data\":\"{\\\"level\\\":1}\"}").post(SIGN_IN);
        assertTrue(Game.last("get_app_data").isNull("save_data"));

        game.post("{\"action\":\"save_game_data\",\"data\":\"{\\\"level\\\":3}\"}");
        // Opens the snapshot directly, with create off, to check the exact bytes the second save
        // wrote.
        byte[] saved = PlayGames.getSnapshotsClient(game.activity)
                .open("save_game", false, SnapshotsClient.RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED)
                .getResult().getData().getSnapshotContents().readFully();
        assertEquals("{\"level\":3}", new String(saved, StandardCharsets.UTF_8));
        game.post(SIGN_IN);
        // The saved text comes back unchanged both after a second sign-in and in the game_ready
        // reply.
        assertEquals("{\"level\":3}", Game.last("get_app_data").getString("save_data"));
        game.post("{\"action\":\"game_ready\"}");
        assertEquals("{\"level\":3}", Game.last("get_app_data").getString("save_data"));
    }

    @Test
    public void showLeaderboardStartsTheLeaderboardOrAllOfThemOnceSignedIn() throws Exception {
        Game game = new Game(GamesActivity.class).post("{\"action\":\"showleaderboard\",\"type\":\"leaderboard_type_spec\",\"label\":\"best\"}");
        // Before sign-in, the leaderboard screen is not started at all.
        assertNull(game.nextStarted());

        game.post(SIGN_IN).post("{\"action\":\"showleaderboard\",\"type\":\"leaderboard_type_spec\",\"label\":\"best\"}");
        Intent shown = game.nextStarted();
        assertEquals(LeaderboardsClient.ACTION_SHOW_LEADERBOARD, shown.getAction());
        // The label is translated to its configured id in the intent extra.
        assertEquals("leaderboard-best", shown.getStringExtra(LeaderboardsClient.EXTRA_LEADERBOARD_ID));
        // leaderboard_type_all ignores the label and opens the list of all leaderboards.
        game.post("{\"action\":\"showleaderboard\",\"type\":\"leaderboard_type_all\",\"label\":\"best\"}");
        assertEquals(LeaderboardsClient.ACTION_SHOW_ALL_LEADERBOARDS, game.nextStarted().getAction());
    }

    @Test
    public void showAchievementsStartsTheAchievements() throws Exception {
        Game game = new Game().post(SIGN_IN).post("{\"action\":\"show_achievemenents\"}");
        assertEquals(AchievementsClient.ACTION_SHOW_ACHIEVEMENTS, game.nextStarted().getAction());
    }

    @Test
    public void submittedScoresAreSetOrAddedToTheLeaderboard() throws Exception {
        Game game = new Game(GamesActivity.class).post(SIGN_IN)
                .post("{\"action\":\"submit_score\",\"mode\":\"leaderboard_scoremode_increase\",\"label\":\"best\",\"score\":\"30\"}");
        assertEquals(30, bestScore(game));
        // Set to 120, then add 30: the increase reads the stored 120 and submits 150.
        game.post("{\"action\":\"submit_score\",\"mode\":\"leaderboard_scoremode_set\",\"label\":\"best\",\"score\":120}")
                .post("{\"action\":\"submit_score\",\"mode\":\"leaderboard_scoremode_increase\",\"label\":\"best\",\"score\":\"30\"}");
        assertEquals(150, bestScore(game));
    }

    static long bestScore(Game game) {
        // Reads the all-time public score the same way increaseScore does.
        return PlayGames.getLeaderboardsClient(game.activity)
                .loadCurrentPlayerLeaderboardScore("leaderboard-best", LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC)
                .getResult().get().getRawScore();
    }

    @Test
    public void achievementsStatusTellsWhichAreUnlocked() throws Exception {
        Game game = new Game(GamesActivity.class).post(SIGN_IN)
                .post("{\"action\":\"unlock_achievement\",\"label\":\"first\"}")
                .post("{\"action\":\"increase_achievement\",\"label\":\"steps\",\"qty\":\"2\"}")
                .post("{\"action\":\"get_achievements_status\"}");
        JSONObject status = Game.last("on_achievements_process_done");
        assertTrue(status.getBoolean("first"));
        // The incremented achievement holds 2 steps yet still reports locked.
        assertFalse(status.getBoolean("steps"));
        int steps = -1;
        // Iterates the loaded buffer directly to find that achievement's step count.
        for (Achievement a : PlayGames.getAchievementsClient(game.activity).load(false).getResult().get())
            if (a.getAchievementId().equals("achievement-steps")) steps = a.getCurrentSteps();
        assertEquals(2, steps);
    }
}
