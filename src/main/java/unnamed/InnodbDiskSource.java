/*
 * Load metric titled InnodbDisk whose items are three InnoDB status counter names, the same for
 * any time range.
 */
package unnamed;

import java.util.List;

public class InnodbDiskSource extends AbstractLoadMetric {

    @Override
    public final List getItems(TimeRange timeRange) {
        return TextItem.ofTexts("Innodb_data_read", "Innodb_data_written", "Innodb_os_log_written");
    }

    @Override
    public final String getTitle() {
        return "InnodbDisk";
    }
}
