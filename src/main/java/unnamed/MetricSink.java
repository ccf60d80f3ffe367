/*
 * Interface for a receiver of date-stamped double values, with flush and attach operations.
 */
package unnamed;

import java.util.Date;

public interface MetricSink
{
         public void add(Date date, double value);
         public void flush();
         public void attach(MetricSink sink);
}
