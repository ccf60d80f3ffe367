/*
 * Load metric that always offers the Bytes_sent and Bytes_received counters, whatever time range
 * is given.
 */
package unnamed;

import java.util.List;

public class NetMetric extends AbstractLoadMetric
{

  @Override
  public final List getItems(TimeRange dr) {
    return TextItem.ofTexts("Bytes_sent", "Bytes_received");
  }
  
  @Override
  public final String getTitle() {
    return "Net";
  }

}
