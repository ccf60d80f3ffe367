package unnamed;

import foxtrot.Job;

final class LoadDataJob extends Job {

    LoadDataJob(final ChartController owner) {
        this.owner = owner;
    }

    /**
     * Runs off the event thread through Foxtrot and returns the data range the data source reads.
     */
    public final Object run() {
        return this.owner.dataSource.getData();
    }

    private ChartController owner;
}
