package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A row of the query table: the id and text of a normalized query. Orders by text only. Keeps
 * JVM-wide counters of live instances and of text bytes, 2 per char, like TrackedBuffer.
 */
public final class TrackedString implements Comparable {

   public static final AtomicInteger INSTANCE_COUNT = new AtomicInteger(0);

   public static final AtomicInteger TOTAL_BYTES = new AtomicInteger(0);

   private final CacheKey2 key;

   private final String text;

   public TrackedString(CacheKey2 key, String text) {
      this.key = key;
      this.text = text;
      INSTANCE_COUNT.incrementAndGet();
      if(text != null) {
         TOTAL_BYTES.addAndGet(text.length() << 1);
      }
   }

   @Override
   protected final void finalize() throws Throwable {
      if(this.text != null) {
         TOTAL_BYTES.addAndGet(-(this.text.length() << 1));
      }
      INSTANCE_COUNT.decrementAndGet();
      super.finalize();
   }

   public final CacheKey2 getKey() {
      return this.key;
   }

   public final String getText() {
      return this.text;
   }

   @Override
   public final int compareTo(Object o) {
      return this.text.compareTo(((TrackedString)o).text);
   }
}
