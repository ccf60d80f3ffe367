/*
 * Pairs a SchemaId with a string key; compareTo orders by key alone, so sorting these sorts by
 * key.
 */
package unnamed;

public final class KeyedItem implements Comparable {
   public SchemaId item;
   public String key;

   public KeyedItem(SchemaId item, String key) {
      this.item = item;
      this.key = key;
   }

   public final SchemaId getItem() {
      return this.item;
   }

   public final String getKey() {
      return this.key;
   }

   @Override
   public final int compareTo(Object o) {
      // Throws ClassCastException for an argument of another type and NullPointerException if this
      // key is null.
      return this.key.compareTo(((KeyedItem)o).key);
   }
}
