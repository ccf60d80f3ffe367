/*
 * Listener that, on any property change, restores the chart panel's automatic range bounds and
 * then tells the plot that the selected-items collection changed.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.jfree.chart.plot.XYPlot;
import org.jfree.data.general.DatasetChangeEvent;

final class  RangeRestoreListener implements PropertyChangeListener {
	
    private ChartController2 owner;
    private XYPlot plot;
    
    RangeRestoreListener(ChartController2 controller, XYPlot xyPlot) {
        this.owner = controller;
        this.plot = xyPlot;      
    }
    
	@Override
	public final void propertyChange(PropertyChangeEvent evt) {
        this.owner.log.debug("Restoring auto range bounds");
        this.owner.chartPanel.restoreAutoRangeBounds();
        final SwitchableTimeSeriesCollection candidate = this.owner.controller.getSelectedItemsModel().collection;
        // Uses the collection as both event source and dataset so the plot recomputes its axes
        // from the current data after the bounds are restored.
        this.plot.datasetChanged(new DatasetChangeEvent(candidate, candidate));
    }
}
