package unnamed;

public final class SnapshotFilterListener implements ValueListener {

    final MySqlMonitor owner;

    SnapshotFilterListener( MySqlMonitor owner ) {
        this.owner = owner;
    }

    @Override
    public final void handle( ProcessListItem process ) {
        // Every process is collected except the one whose thread id equals ownConnectionId.
        if (process.getThreadId() != owner.ownConnectionId) {
            owner.processes.add(process);
        }
    }
}
