/*
 * Buckets start at the range start and are interval milliseconds long. add closes every bucket the
 * capture time has passed, emitting the mean of each nonempty one, and flush emits the open bucket
 * and then flushes downstream. attach builds a chain by handing later sinks to the end of it.
 */
package unnamed;

import java.util.Date;

/**
 * Averages incoming values over fixed-length time buckets and passes one value per bucket downstream.
 */
public final class BucketAverager implements MetricSink {
   public BucketAverager(final TimeRange range, final long interval) {
      this.count = 0L;
      this.sum = 0.0D;
      this.max = 0.0D;
      this.interval = interval;
      this.bucketStart = range.getStart().getTime();
   }

   @Override
   public final void add(Date captureTime, double value) {
      // Loops so a gap spanning several buckets steps over each one, and empty buckets emit
      // nothing: with start 0 and interval 10, time 25 closes buckets 0 and 10 and counts the
      // value in bucket 20. A time before the bucket start is counted in the current bucket.
      while(captureTime.getTime() >= this.bucketStart + this.interval) {
         if(this.count > 0L) {
            // The mean is emitted stamped with the bucket's start time.
            this.downstream.add(new Date(this.bucketStart), this.sum / this.count);
         }

         this.bucketStart += this.interval;
         this.count = 0L;
         this.sum = 0.0D;
         this.max = 0.0D;
      }

      ++this.count;
      this.sum += value;
      this.max = Math.max(value, this.max);
   }

   @Override
   public final void flush() {
      if(this.count > 0L) {
         this.downstream.add(new Date(this.bucketStart), this.sum / this.count);
      }

      this.downstream.flush();
   }

   @Override
   public final void attach(MetricSink ms) {
      // A downstream sink must be attached before add or flush emits a value.
      if(this.downstream != null) {
         this.downstream.attach(ms);
      } else {
         this.downstream = ms;
      }

   }

   private MetricSink downstream;
   private final long interval;
   private boolean started;
   private long bucketStart = 0L;
   private long count = 0L;
   private double sum = 0.0D;
   private double max = 0.0D;
}
