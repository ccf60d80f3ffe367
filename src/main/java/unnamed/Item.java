package unnamed;

/**
 * Id of a row in the user table. Equality and hash depend only on that value.
 */
public final class Item {
   public final int value;

   public Item(int value) {
      this.value = value;
   }

   @Override
   public final int hashCode() {
      return value;
   }

   @Override
   public final boolean equals(Object obj) {
      return obj instanceof Item && ((Item)obj).value == value;
   }

   @Override
   public final String toString() {
      return "Item(" + value + ")";
   }
}
