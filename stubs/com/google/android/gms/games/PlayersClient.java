// Stand-in for Play Games Services v2's PlayersClient (stubs/, see README): one player.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;

public class PlayersClient {
    PlayersClient() {
    }

    public Task<Player> getCurrentPlayer() {
        return PlayGames.answer(new Player("Player One"));
    }
}
