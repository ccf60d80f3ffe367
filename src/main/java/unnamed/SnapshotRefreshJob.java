/*
 * Foxtrot job that copies the selected connection info from the owner's store onto its runner,
 * together with the poll and store intervals from settings, and then returns null.
 */
package unnamed;

import foxtrot.Job;

final class SnapshotRefreshJob
        extends Job {

    private ServiceComponent owner;

    SnapshotRefreshJob( ServiceComponent owner ) {
        super();
        this.owner = owner;
    }

    public final Object run() {
        owner.runner.setConnectionInfo( owner.store.getSelectedConnectionInfo() );
        owner.runner.sampleInterval = owner.settings.getPollInterval();
        owner.runner.snapshotInterval = owner.settings.getStoreInterval();
        
        return null;
    }

}
