package unnamed;

import java.util.List;

public class MyIsamCacheMetric extends CounterSource
{

  @Override
  public final List getItems(DateRange dr) {
    // One fixed item, whatever the date range.
    return TextItem.ofTexts("MyISAM cache hit rate");
  }
  
  @Override
  protected final String getTitle() {
    return "MyISAMCache";
  }

}
