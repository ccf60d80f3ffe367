/*
 * Listener that passes a property change's new value, cast to TimeRange, to the controller as its
 * selected range.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class SelectedRangeListener implements PropertyChangeListener {

	SelectedRangeListener(ChartController2 controller) {
		this.owner = controller;
	}
	
	@Override
	public final void propertyChange(PropertyChangeEvent evt) {
		// A null new value is passed through unchanged.
		final TimeRange value = (TimeRange)evt.getNewValue();
		this.owner.setSelectedRange(value);
	}
	
	private ChartController2 owner;
}
