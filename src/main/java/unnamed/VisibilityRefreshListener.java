/*
 * On any property change, refreshes the chart panel at once when it is visible, or otherwise sets
 * its pendingRefresh flag instead.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class VisibilityRefreshListener
    implements PropertyChangeListener
{
    private ChartPanel2 panel;

    VisibilityRefreshListener(ChartPanel2 chartpanel2)
    {
        panel = chartpanel2;
    }

    public final void propertyChange(PropertyChangeEvent propertychangeevent)
    {
        if(panel.isVisible())
            panel.refresh();
        else
            panel.pendingRefresh = true;
    }
}
