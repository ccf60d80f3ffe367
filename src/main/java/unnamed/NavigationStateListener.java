/*
 * On any change, re-announces seven navigation properties that the chart controller derives, so
 * bound controls re-read their enabled states and the data times.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Firing events for navigation-dependent property changes.
 */
final class NavigationStateListener implements PropertyChangeListener {

    private ChartController owner;

    NavigationStateListener(final ChartController owner) {
        this.owner = owner;
    }

    /**
     * The event is not read, so which property changed makes no difference. A null old value keeps
     * an equal-value check from suppressing any of these events.
     */
    public final void propertyChange(final PropertyChangeEvent event) {
        this.owner.firePropertyChange("scrollBackEnabled", null, this.owner.isScrollBackEnabled());
        this.owner.firePropertyChange("scrollForwardEnabled", null, this.owner.isScrollForwardEnabled());
        this.owner.firePropertyChange("zoomInEnabled", null, this.owner.isZoomInEnabled());
        this.owner.firePropertyChange("zoomOutEnabled", null, this.owner.isZoomOutEnabled());
        this.owner.firePropertyChange("showAllEnabled", null, this.owner.isShowAllEnabled());
        this.owner.firePropertyChange("dataStartTime", null, this.owner.getDataStartTime());
        this.owner.firePropertyChange("dataEndTime", null, this.owner.getDataEndTime());
    }

}
