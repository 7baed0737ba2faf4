// Stand-in for Play Games Services v2's PlayGames (stubs/, see README). It plays the sign-in service
// and the game server too: their state is kept here, in memory, for the process. Nobody is signed
// in until signIn(); every other call fails while nobody is.
package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class PlayGames {
    static boolean signedIn;

    private PlayGames() {
    }

    static <T> Task<T> answer(T result) {
        // Fails with IllegalStateException, where the real clients fail with an ApiException.
        return signedIn ? Tasks.forResult(result) : Tasks.forException(new IllegalStateException("SIGN_IN_REQUIRED"));
    }

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient();
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClient();
    }

    public static SnapshotsClient getSnapshotsClient(Activity activity) {
        return new SnapshotsClient();
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity) {
        return new LeaderboardsClient();
    }

    public static AchievementsClient getAchievementsClient(Activity activity) {
        return new AchievementsClient();
    }
}
