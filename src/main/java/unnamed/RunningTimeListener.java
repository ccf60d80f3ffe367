/*
 * Copies the progress model's running time into the status model, then forwards to a delegate
 * listener.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class RunningTimeListener implements PropertyChangeListener {

    private PropertyChangeListener delegate;
    private ChartController owner;

    RunningTimeListener(final ChartController owner, final PropertyChangeListener _delegate) {
        this.owner = owner;
        this.delegate = _delegate;
    }

    public final void propertyChange(final PropertyChangeEvent event) {
        this.owner.statusModel.setRunningTime(this.owner.progressModel.getRunningTime());
        // The delegate receives null instead of the event, so it must not read its argument.
        this.delegate.propertyChange(null);
    }
}
