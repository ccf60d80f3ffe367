/*
 * JFreeChart TimeSeriesCollection whose change events can be switched off: after suspendNotify,
 * fireDatasetChanged no longer reaches listeners.
 */
package unnamed;

import java.util.ArrayList;

import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

public final class SwitchableTimeSeriesCollection extends TimeSeriesCollection {

	public boolean notifying = true;

	public final void suspendNotify() {
		notifying = false;
	}

	@SuppressWarnings("unused")
	private boolean isNotifying() {
		return notifying;
	}

	@SuppressWarnings("unused")
	private void fireDatasetChangedNow() {
		super.fireDatasetChanged();
	}

	/**
	 * Overriding this protected hook silences every superclass change path that goes through it.
	 */
	protected final void fireDatasetChanged() {
		if ( notifying )
			super.fireDatasetChanged();
	}

	// replaces the series at the given index, keeping the order of the others
	@SuppressWarnings("unchecked")
	public final void replaceSeries(TimeSeries ts, int replaceIdx) {
		// All series are removed and re-added in their old order with ts in the replaceIdx slot;
		// an index outside 0 to count-1 never adds ts, so the same series come back. While
		// notifying is true, these changes reach listeners as they happen.
		ArrayList tmp = new ArrayList();
		for ( int idx=0; idx<getSeriesCount(); idx++ ) {
			tmp.add( getSeries( idx ) );
		}
		this.removeAllSeries();
		for ( int idx=0; idx<tmp.size(); idx++ ) {
			if ( idx == replaceIdx ) {
				addSeries( ts );
			} else {
				addSeries( (TimeSeries) tmp.get( idx ) );
			}
		}
	}

}
