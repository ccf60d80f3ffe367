package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.apache.log4j.Logger;

/**
 * The consumer thread of the SampleBuffer: hands the queued process-list items, open-table
 * snapshots and metric values to the subclass until stop() is called, then hands on what is left.
 * It counts down startLatch when it starts and stopLatch when it ends, whatever happens.
 */
public abstract class QueueWorker implements Runnable {

   protected Logger log = Logger.getLogger(getClass());

   public CountDownLatch startLatch;

   public CountDownLatch stopLatch;

   /**
    * The time range of the data stored so far; EMPTY when nothing is stored. Volatile so readers on
    * other threads see the latest range. It is replaced whole and never changed in place.
    */
   public volatile TimeRange dataRange = TimeRange.EMPTY;

   private SampleBuffer buffer;

   private volatile boolean stopRequested;

   @Inject
   public void setBuffer(SampleBuffer buffer) {
      this.buffer = buffer;
   }

   /**
    * Called before the thread starts.
    */
   public void onInit() {
   }

   /**
    * Called on the thread when it ends.
    */
   protected void onStop() {
   }

   public final void stop() {
      this.stopRequested = true;
   }

   @Override
   public final void run() {
      this.stopRequested = false;
      this.startLatch.countDown();
      try {
         boolean last = false;
         while (!last) {
            last = this.stopRequested;
            try {
               if (!drain() && !last) {
                  Thread.sleep(100);
               }
            } catch (InterruptedException e) {
               this.log.info("Interrupted " + e.getMessage(), e);
               stop();
            } catch (RuntimeException e) {
               this.log.error("Failed to store data - " + e.getMessage(), e);
            }
         }
      } finally {
         onStop();
         this.stopLatch.countDown();
      }
   }

   /**
    * Hands on everything queued: processes first, so that what handleBatch derives goes out with
    * the following metric values. Returns false when there was nothing.
    */
   private boolean drain() {
      List batch = new ArrayList();
      ProcessListItem item;
      while ((item = this.buffer.pollSample()) != null) {
         batch.add(item);
      }
      if (!batch.isEmpty()) {
         handleBatch(batch);
      }
      boolean found = !batch.isEmpty();
      OpenTableSnapshotData snapshot;
      while ((snapshot = this.buffer.pollEvent()) != null) {
         handleSnapshot(snapshot);
         found = true;
      }
      ItemValuePairData values;
      while ((values = this.buffer.pollBatch()) != null) {
         handleValues(values);
         found = true;
      }
      process();
      return found;
   }

   protected abstract void handleValues(ItemValuePairData values);

   protected abstract void handleSnapshot(OpenTableSnapshotData snapshot);

   protected abstract void handleBatch(List batch);

   /**
    * Called after each pass over the queues.
    */
   protected abstract void process();
}
