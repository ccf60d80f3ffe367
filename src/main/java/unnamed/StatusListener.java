package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;

/**
 * Updates the logger status text from the progress model.
 */
final class StatusListener implements PropertyChangeListener {

    StatusListener(final ChartController owner) {
        this.owner = owner;
    }

    public final void propertyChange(final PropertyChangeEvent event) {
        // The key is built from the state's enum name, so every state needs a comp.status.<NAME>
        // message.
        String status = Messages.getString("comp.status." + this.owner.progressModel.getState().name());

        // Warnings only consider events from the last 5 seconds.
        final long UPDATE_WINDOW_MS = 5000;
        final long now = System.currentTimeMillis();
        // Because after() is strict, events at exactly now minus 5000 ms are already ignored.
        final long checkTimestamp = now - UPDATE_WINDOW_MS;

        // Show warning about recent slow polling once the running time exceeds 10.
        final Date lastSlow = this.owner.progressModel.getLastSlowPollingTime();
        if (lastSlow != null && lastSlow.after(new Date(checkTimestamp))) {
            if (this.owner.progressModel.getRunningTime() > 10) {
                status += " - " + Messages.getString("general.warnslowpolling");
            }
        }

        // Show warning if there was a queue rejection in the last 5 seconds.
        final Date lastReject = this.owner.progressModel.getLastQueueRejectionTime();
        // Both warnings can appear together, with slow polling listed first.
        if (lastReject != null && lastReject.after(new Date(checkTimestamp))) {
            status += " - " + Messages.getString("general.warnrejection");
        }

        // The status text is replaced on every event, not appended to.
        this.owner.statusModel.setLoggerStatus(status);
    }

    private ChartController owner;
}
