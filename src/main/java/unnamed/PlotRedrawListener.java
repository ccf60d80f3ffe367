package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import org.jfree.data.time.TimeSeries;

/** Change listener that reloads the selected series when the range changes. */
final class PlotRedrawListener implements PropertyChangeListener {

    final ChartController owner;

    PlotRedrawListener(final ChartController owner) {
        this.owner = owner;
    }

    public final void propertyChange(final PropertyChangeEvent event) {
        // Locking the selected-items model keeps other code that synchronizes on it out while
        // series are replaced and listeners are notified.
        synchronized (this.owner.getSelectedItemsModel()) {
            final TimeRange oldRange = (TimeRange) event.getOldValue();
            final TimeRange range = (TimeRange) event.getNewValue();

            this.owner.log.debug("Redrawing plot from " + oldRange + " to " + range);

            // Load series data for the new range.
            final ArrayList results = (ArrayList) TaskRunner.runJobWithProgress(new CollectSelectedItemsJob(this, range));

            // Copy series data for selected items to selected-items model.
            for (int index = 0; index < results.size(); index++) {        // for each data series...
                // Result i replaces series i, so the job's results must follow the collection's
                // series order.
                this.owner.getSelectedItemsModel().setSeries((TimeSeries) results.get(index), index);
            }

            // Fired once after all series are set, not once per series.
            this.owner.getSelectedItemsModel().firePropertiesChanged();
        }
    }
}
