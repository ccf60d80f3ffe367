/*
 * Load metric titled HandlerRead whose items are six fixed Handler_read status names, returned
 * regardless of the time range.
 */
package unnamed;

import java.util.List;

public class HandlerReadMetrics extends AbstractLoadMetric {
   @Override
   public final List getItems(TimeRange timeRange) {
      return TextItem.ofTexts("Handler_read_rnd_next", "Handler_read_key", "Handler_read_next", "Handler_read_first", "Handler_read_prev", "Handler_read_rnd");
   }

   @Override
   public final String getTitle() {
      return "HandlerRead";
   }
}
