package unnamed;

/**
 * Id of a row in the custom_item table. Equality and hash depend only on that value.
 */
public final class CustomItem {
   public final int id;

   public CustomItem(int id) {
      this.id = id;
   }

   @Override
   public final int hashCode() {
      return id;
   }

   @Override
   public final boolean equals(Object obj) {
      return obj instanceof CustomItem && ((CustomItem)obj).id == id;
   }

   @Override
   public final String toString() {
      return "CustomItem(" + id + ")";
   }
}
