/*
 * Metric sink that turns each incoming value into a moving average over a fixed window and passes
 * that average downstream with the same date.
 */
package unnamed;

import java.util.Date;

/**
 * Rolling average over the last windowSize values. The window starts
 * filled with the first value received.
 */
public final class MovingAverageSink implements MetricSink
{

  /**
   * windowSize must be at least 1: zero makes the modulo in add divide by zero.
   */
  public MovingAverageSink(int windowSize)
  {
    this.windowSize = windowSize;
    window = new double[this.windowSize];
  }

  @Override
  public void add(Date d, double value)
  {
    // Worked example with window size 3: after 6 the window is [6,6,6] and the output is 6; after
    // 9 it is [6,6,9] and the output is 7; after 3 it is [3,6,9] and the output is 6.
    if(!primed) {
      for (int i = 0; i < windowSize; i++)
      {
        window[i] = value;
      }

      primed = true;
    }

    // index is moved forward before writing, so the first real value goes into slot 1 and
    // overwrites a copy of itself.
    index++;
    index %= windowSize;

    window[index] = value;

    double sum = 0;
    for (int i = 0; i < windowSize; i++)
    {
      sum += window[i];
    }

    downstream.add(d, sum/windowSize);
  }

  @Override
  public void flush()
  {
    downstream.flush();
  }

  @Override
  public void attach(MetricSink next)
  {
    if(downstream != null) {
      downstream.attach(next);
    }
    else
      downstream = next;
  }

  private final int windowSize;
  private final double[] window;
  private MetricSink downstream;
  private boolean primed = false;
  private int index;

}
