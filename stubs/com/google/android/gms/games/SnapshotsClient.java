// Stand-in for Play Games Services v2's SnapshotsClient (stubs/, see README): the saved games are
// kept by name, in memory, as the bytes of their last commit.
package com.google.android.gms.games;

import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public class SnapshotsClient {
    public static final int RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED = 3;
    static final Map<String, byte[]> saved = new HashMap<>();

    SnapshotsClient() {
    }

    /**
     * Ignores the conflict policy and never reports a conflict, unlike the real open.
     */
    public Task<DataOrConflict<Snapshot>> open(String fileName, boolean createIfNotFound, int conflictPolicy) {
        byte[] data = saved.get(fileName);
        if (data == null && createIfNotFound) data = new byte[0];
        return PlayGames.answer(new DataOrConflict<>(data == null ? null : new Snapshot(fileName, data)));
    }

    public Task<Void> commitAndClose(Snapshot snapshot, SnapshotMetadataChange change) {
        if (PlayGames.signedIn) saved.put(snapshot.getUniqueName(), snapshot.getSnapshotContents().readFully());
        return PlayGames.answer(null);
    }

    public static class DataOrConflict<T> {
        private final T data;

        DataOrConflict(T data) {
            this.data = data;
        }

        public T getData() {
            return data;
        }
    }
}
