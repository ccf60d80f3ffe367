/*
 * Metric sink that logs each value at debug level with its label and then passes it on unchanged
 * to the next sink in the chain.
 */
package unnamed;

import java.util.Date;

import org.apache.log4j.Logger;

public final class LoggingSink implements MetricSink
{

  private LoggingSink(String label) {
    this.label = label;
  }
  
  @Override
  public void flush()
  {
    // A sink must be attached before add or flush is called, or the call fails on the null
    // downstream.
    downstream.flush();
  }

  @Override
  public void add(Date d, double value)
  {
    if(logger.isDebugEnabled()) {
      logger.debug(label + " got " + d + ": " + value);
    }
    
    downstream.add(d, value);
  }

  @Override
  public void attach(MetricSink next)
  {
    // Attaching again appends to the end of the chain instead of replacing the current next sink.
    if(downstream != null) {
      downstream.attach(next);
    }
    else
      downstream = next;
  }

  private final Logger logger = Logger.getLogger(getClass());
  private final String label;
  private MetricSink downstream; 

}
