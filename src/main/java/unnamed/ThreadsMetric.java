/*
 * Load metric that always offers the connected-thread, running-thread and slow-query counters,
 * whatever time range is given.
 */
package unnamed;

import java.util.List;

public class ThreadsMetric extends AbstractLoadMetric
{
  
  @Override
  public final List getItems(TimeRange dr) {
    return TextItem.ofTexts("Threads_connected", "Threads_running", "Slow_queries_running");
  }

  @Override
  public final String getTitle() {
    return "Threads";
  }

}
