/*
 * Sets the chart's moving-average value from a slider only once dragging has finished, at five
 * times the slider position.
 */
package unnamed;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class MovingAverageSliderListener implements ChangeListener {
	
	private LineChartSettingsDialog owner;
	
	MovingAverageSliderListener(LineChartSettingsDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void stateChanged(ChangeEvent e) {
		JSlider source = (JSlider)e.getSource();
		if (!source.getValueIsAdjusting()) {
			// For example, slider value 4 gives a moving average of 20.
			owner.chartSettings.setLineChartMovAvg(source.getValue() * 5);				
		}
	}

}
