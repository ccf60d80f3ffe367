package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Reloads the frame's data on property changes
 */
final class RefreshOnShowListener implements PropertyChangeListener
{
    /**
     * The frame reference
     * 
     */
    private TopStatesPanel frame;

    /**
     * Creates a new {@code RefreshOnShowListener} instance
     * 
     * @param frame the container frame
     */
    RefreshOnShowListener(final TopStatesPanel frame)
    {
        this.frame = frame;
    }

    /**
     * Loads the data if the frame is visible, else marks it as pending
     * 
     * @param evt the property change event
     */
    @Override
    public final void propertyChange(final PropertyChangeEvent evt)
    {
        // Loads only while the frame is visible, so a hidden frame runs no queries. The pending
        // flag records that a load was skipped.
        if (this.frame.isVisible())
        {
            this.frame.loadData();
        }
        else
        {
            // Mark the load as pending while the frame is hidden
            this.frame.pending = true;
        }
    }
}
