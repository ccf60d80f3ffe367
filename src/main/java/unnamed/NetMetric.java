package unnamed;

import java.util.List;

public class NetMetric extends CounterSource
{

  @Override
  public final List getItems(DateRange dr) {
    // Two fixed counter names, whatever the date range.
    return TextItem.ofTexts("Bytes_sent", "Bytes_received");
  }
  
  @Override
  protected final String getTitle() {
    return "Net";
  }

}
