package unnamed;

import foxtrot.Job;

import java.util.ArrayList;

final class CollectSelectedItemsJob extends Job {
	private TimeRange range;
	private PlotRedrawListener listener;

	CollectSelectedItemsJob(PlotRedrawListener listener, TimeRange range) {
		this.listener = listener;
		this.range = range;
	}

	public final Object run() {
		// Builds one series per selected item, in list order, for the given range; an empty
		// selection gives an empty list.
		ArrayList series = new ArrayList();

		for (int i = 0; i < this.listener.owner.getSelectedItemsModel().size(); i++) {
			SeriesKey key = this.listener.owner.getSelectedItemsModel().getItem(i);

			series.add(this.listener.owner.dataSource.get(this.range, key, this.listener.owner.movingAverageCount));
		}

		return series;
	}
}
