// Stand-in for Play Games Services v2's Snapshot (stubs/, see README): an open saved game.
package com.google.android.gms.games.snapshot;

public class Snapshot {
    private final String uniqueName;
    private final SnapshotContents contents;

    public Snapshot(String uniqueName, byte[] data) {
        this.uniqueName = uniqueName;
        this.contents = new SnapshotContents(data);
    }

    public String getUniqueName() {
        return uniqueName;
    }

    public SnapshotContents getSnapshotContents() {
        return contents;
    }
}
