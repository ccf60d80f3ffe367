package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A chart preset: a titled set of series. Its rows for a time range are TextItems naming the
 * series, and its description lists the series of the rows last given out.
 */
public abstract class AbstractLoadMetric implements ReportSource {

    private String description = " ";

    /** The series of this preset for the range, as TextItems. */
    public abstract List getItems(TimeRange range);

    public final List getRows(TimeRange range) {
        List rows = getItems(range);
        List names = new ArrayList();
        for (Iterator it = rows.iterator(); it.hasNext();) {
            names.add(((TextItem) it.next()).text);
        }
        description = TextUtils.join(names, ", ");
        return rows;
    }

    public final String getDescription() {
        return description;
    }
}
