package unnamed;

import foxtrot.Job;

import java.util.ArrayList;

final class CollectSelectedItemsJob extends Job {
	private TimeRange query;
	private PlotRedrawListener panel;

	CollectSelectedItemsJob(PlotRedrawListener panel, TimeRange query) {
		this.panel = panel;
		this.query = query;
	}

	public final Object run() {
		// Builds one action per selected item, in list order, for the given range; an empty
		// selection gives an empty list.
		ArrayList tasks = new ArrayList();

		for (int i = 0; i < this.panel.owner.getSelectedItemsModel().size(); i++) {
			SeriesKey q = this.panel.owner.getSelectedItemsModel().getItem(i);

			tasks.add(this.panel.owner.dataSource.get(this.query, q, this.panel.owner.movingAverageCount));
		}

		return tasks;
	}
}
