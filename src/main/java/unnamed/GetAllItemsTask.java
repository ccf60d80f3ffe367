package unnamed;

import foxtrot.Task;

/**
 * Reads the keys of every series that can be drawn, off the event thread.
 */
final class GetAllItemsTask extends Task {
    private LineChartSettingsDialog owner;

    GetAllItemsTask(final LineChartSettingsDialog owner) {
        this.owner = owner;
    }

    public final Object run() {
        return owner.chartData.getSeriesKeys();
    }
}
