// Stand-in for Play Games Services v2's LeaderboardVariant (stubs/, see README): the stand-in keeps
// only all-time public scores.
package com.google.android.gms.games.leaderboard;

public final class LeaderboardVariant {
    public static final int TIME_SPAN_ALL_TIME = 2;
    public static final int COLLECTION_PUBLIC = 0;

    private LeaderboardVariant() {
    }
}
