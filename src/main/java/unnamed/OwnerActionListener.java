/*
 * Holds one report source fixed at construction. On each action event it passes that source to the
 * controller's applyPreset and ignores the event's contents.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Applies a report source to the chart controller when triggered.
 */
public final class OwnerActionListener implements ActionListener {

    private ReportSource report;
    private ChartController owner;

    public OwnerActionListener(final ChartController owner, final ReportSource report) {
        this.owner = owner;
        this.report = report;
    }

    public final void actionPerformed(final ActionEvent event) {
        this.owner.applyPreset(this.report);
    }
}
