/*
 * Load metric that always lists one fixed "MyISAM cache hit rate" item, whatever time range is
 * given.
 */
package unnamed;

import java.util.List;

public class MyIsamCacheMetric extends AbstractLoadMetric
{

  @Override
  public final List getItems(TimeRange dr) {
    return TextItem.ofTexts("MyISAM cache hit rate");
  }
  
  @Override
  public final String getTitle() {
    return "MyISAMCache";
  }

}
