/*
 * Chart metric titled "Scans" whose only item is a full table scans percentage text, whatever time
 * range is passed in.
 */
package unnamed;

import java.util.List;

public class FullScanPercentageChart
        extends AbstractLoadMetric {

    @Override
    public final List getItems( TimeRange range ) {
        return TextItem.ofTexts( "Full table scans percentage" );
    }

    @Override
    public final String getTitle() {
        return "Scans";
    }
}
