/*
 * Load metric that lists one "Table <name>" item for each measurement computed for the given time
 * range, in the order the computing job returns them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class TablesMetric extends AbstractLoadMetric
{

  static final int ROW_LIMIT = 5;

  StatsSource statsSource;

  @Inject
  public void setStatsSource(StatsSource statsSource)
  {
    this.statsSource = statsSource;
  }

  @Override
  public final List getItems(TimeRange dr)
  {
    // The job runs through TaskRunner with a progress display and must return a list of
    // Measurement objects, or the loop below fails on the cast.
    List sortedList = (List) TaskRunner.runJobWithProgress(new ComputeJob(this, dr));
    List items = new ArrayList();
    for (Measurement m : (List<Measurement>) sortedList) {
      items.add(new TextItem("Table " + m.table.getName()));
    }
    return items;
  }

  @Override
  public final String getTitle() {
    return "Tables";
  }

}
