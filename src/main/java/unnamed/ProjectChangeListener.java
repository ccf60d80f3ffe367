package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.SwingUtilities;

/**
 * Refreshes the frame title whenever the project file or dirty flag changes.
 */
final class ProjectChangeListener implements PropertyChangeListener {

    final MainFrame frame;

    ProjectChangeListener(MainFrame frame) {
        this.frame = frame;
    }

    /**
     * This method gets called when a bound property is changed.
     * @param evt A PropertyChangeEvent object describing the event source
     *              and the property that has changed.
     */
    @Override
    public final void propertyChange(PropertyChangeEvent evt) {
        // The event is ignored. The update is queued on the Swing event thread, whatever thread
        // fired the change.
        SwingUtilities.invokeLater(new TitleUpdater(this));
    }

}
