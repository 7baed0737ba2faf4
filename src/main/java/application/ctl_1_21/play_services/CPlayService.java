/*
 * Wraps the Play Games v2 clients behind one lazily created instance; init must run first, because
 * every client is built from the activity it stores. All requests are asynchronous. Results reach
 * the caller through an ICustomEventListener, or are not reported at all for score and achievement
 * submissions. Loading chains an authentication check, a current-player lookup that caches the
 * name for getUserName, and the opening of one named snapshot. Saving reopens that snapshot and
 * commits new bytes, and every Play Games screen goes through _showUI.
 */
package application.ctl_1_21.play_services;

import android.content.Context;
import android.content.Intent;

import application.ctl_1_21.CTLMainActivity;
import application.ctl_1_21.settings;
import application.ctl_1_21.utils.CLogManager;
import application.ctl_1_21.utils.ICustomEventListener;

import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Play Games Services v2: sign-in, the saved game, leaderboards and achievements.
 */
public class CPlayService
{
    private static CPlayService instance = null;
    private CPlayService()
    {
    }

    /**
     * Creates the instance on the first call; init still has to be called on it before any Play
     * Games method.
     */
    public static CPlayService getInstance() {
        if ( instance == null )
        {
            instance = new CPlayService();
        }

        return instance;
    }

    final String SAVE_GAME_NAME = "save_game";
    final int RC_PLAY_GAMES_UI = 9004;

    CTLMainActivity _oMainActivity;
    /**
     * Empty until a current-player lookup succeeds; a later failed lookup leaves the previous name
     * in place.
     */
    String _szUserName = "";

    public void init(CTLMainActivity oMainActivity, Context oContext)
    {
        // Every client lookup below uses this activity, so calls made before init pass a null
        // activity.
        _oMainActivity = oMainActivity;
        PlayGamesSdk.initialize(oContext);
    }

// --------------------------------------------
// SIGN IN AND SAVED GAME

    public void trySignIn(ICustomEventListener oCallback)
    {
        // A failed or unauthenticated sign-in calls back null, the same value an empty save gives,
        // so the argument alone cannot tell the two apart.
        PlayGames.getGamesSignInClient(_oMainActivity).signIn().addOnCompleteListener(oTask -> {
            if (_isAuthenticated(oTask)) getSavedGame(oCallback);
            else oCallback.call(null);
        });
    }

    //calls back with the saved text, or null when nobody is signed in or nothing is saved.
    public void getSavedGame(ICustomEventListener oCallback)
    {
        PlayGames.getGamesSignInClient(_oMainActivity).isAuthenticated().addOnCompleteListener(oTask -> {
            if (!_isAuthenticated(oTask))
            {
                oCallback.call(null);
                return;
            }
            // The snapshot is still opened when the player lookup fails; only the cached name is
            // skipped.
            PlayGames.getPlayersClient(_oMainActivity).getCurrentPlayer().addOnCompleteListener(oPlayerTask -> {
                if (oPlayerTask.isSuccessful()) _szUserName = oPlayerTask.getResult().getDisplayName();
                _openSnapshot(oSnapshot -> {
                    String szData = null;
                    try
                    {
                        // When the open failed, the snapshot is null, so this call throws and the
                        // catch turns it into a null callback; zero stored bytes also leave szData
                        // null.
                        byte[] aBytes = ((Snapshot) oSnapshot).getSnapshotContents().readFully();
                        if (aBytes.length > 0) szData = new String(aBytes, StandardCharsets.UTF_8);
                    }
                    catch (Exception e)
                    {
                        CLogManager.getInstance().showLog("data_log", "saved game not read");
                    }
                    oCallback.call(szData);
                });
            });
        });
    }

    public String getUserName()
    {
        return _szUserName;
    }

    public void saveData(String szData)
    {
        // The open creates the snapshot if it is missing, so the first save makes it; if the open
        // fails, the data is dropped with no callback or log.
        _openSnapshot(oSnapshot -> {
            if (oSnapshot == null) return;
            ((Snapshot) oSnapshot).getSnapshotContents().writeBytes(szData.getBytes(StandardCharsets.UTF_8));
            // EMPTY_CHANGE commits the new bytes and closes the snapshot without touching its
            // description or other metadata.
            PlayGames.getSnapshotsClient(_oMainActivity).commitAndClose((Snapshot) oSnapshot, SnapshotMetadataChange.EMPTY_CHANGE);
        });
    }

    boolean _isAuthenticated(Task<AuthenticationResult> oTask)
    {
        // getResult is read only on a successful task, since reading it on a failed one throws;
        // the && order guarantees that.
        return oTask.isSuccessful() && oTask.getResult().isAuthenticated();
    }

    //calls back with the snapshot, or null when it can't be opened.
    void _openSnapshot(ICustomEventListener oCallback)
    {
        // Conflicts are resolved to the most recently modified version; getData is null when the
        // result still reports a conflict, which both callers handle like a failed open.
        PlayGames.getSnapshotsClient(_oMainActivity)
                .open(SAVE_GAME_NAME, true, SnapshotsClient.RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED)
                .addOnCompleteListener(oTask -> oCallback.call(oTask.isSuccessful() ? oTask.getResult().getData() : null));
    }

// --------------------------------------------
// LEADERBOARDS

    public void showLeaderboard(String szID)
    {
        _showUI(PlayGames.getLeaderboardsClient(_oMainActivity).getLeaderboardIntent(szID));
    }

    public void showAllLeaderboards()
    {
        _showUI(PlayGames.getLeaderboardsClient(_oMainActivity).getAllLeaderboardsIntent());
    }

    public void setScore(String szID, long iScore)
    {
        PlayGames.getLeaderboardsClient(_oMainActivity).submitScore(szID, iScore);
    }

    public void increaseScore(String szID, long iDelta)
    {
        PlayGames.getLeaderboardsClient(_oMainActivity)
                .loadCurrentPlayerLeaderboardScore(szID, LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC)
                .addOnCompleteListener(oTask -> {
                    // A failed load or a missing score counts as 0 before the delta is added; with
                    // 120 stored and a delta of 30, the submitted score is 150.
                    long iCurScore = 0;
                    if (oTask.isSuccessful())
                    {
                        LeaderboardScore oScore = oTask.getResult().get();
                        if (oScore != null) iCurScore = oScore.getRawScore();
                    }
                    setScore(szID, iCurScore + iDelta);
                });
    }

// --------------------------------------------
// ACHIEVEMENTS

    public void showAchievements()
    {
        _showUI(PlayGames.getAchievementsClient(_oMainActivity).getAchievementsIntent());
    }

    public void unlockAchievement(String szID)
    {
        PlayGames.getAchievementsClient(_oMainActivity).unlock(szID);
    }

    public void increaseAchievement(String szID, int iSteps)
    {
        PlayGames.getAchievementsClient(_oMainActivity).increment(szID, iSteps);
    }

    //calls back with a HashMap from each label of settings.ACHIEVEMENTS_ID to whether it is unlocked.
    public void getAchievementsStatus(ICustomEventListener oCallback)
    {
        PlayGames.getAchievementsClient(_oMainActivity).load(false).addOnCompleteListener(oTask -> {
            HashMap<String, Object> oStatus = new HashMap<>();
            // Every configured label starts as false, so labels missing from the result, or all of
            // them when the load fails, report locked.
            for (String szLabel : settings.ACHIEVEMENTS_ID.keySet()) oStatus.put(szLabel, false);
            if (oTask.isSuccessful())
            {
                AchievementBuffer oBuffer = oTask.getResult().get();
                for (Achievement oAchievement : oBuffer)
                {
                    for (Map.Entry<String, String> oEntry : settings.ACHIEVEMENTS_ID.entrySet())
                    {
                        // Several labels mapped to the same id all receive that achievement's
                        // state.
                        if (oEntry.getValue().equals(oAchievement.getAchievementId()))
                            oStatus.put(oEntry.getKey(), oAchievement.getState() == Achievement.STATE_UNLOCKED);
                    }
                }
                // Frees the buffer once it has been read; its Achievement entries must not be used
                // after this.
                oBuffer.release();
            }
            oCallback.call(oStatus);
        });
    }

    void _showUI(Task<Intent> oIntentTask)
    {
        oIntentTask.addOnCompleteListener(oTask -> {
            // A failed intent task, as before sign-in, shows nothing and reports nothing.
            if (oTask.isSuccessful()) _oMainActivity.startActivityForResult(oTask.getResult(), RC_PLAY_GAMES_UI);
        });
    }
}
