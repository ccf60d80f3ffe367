package unnamed;

/**
 * Id of a row in the schema_ table. Equality and hash depend only on that value.
 */
public final class SchemaId {
   public final int value;

   public SchemaId(int value) {
      this.value = value;
   }

   @Override
   public final int hashCode() {
      return value;
   }

   @Override
   public final boolean equals(Object obj) {
      return obj instanceof SchemaId && ((SchemaId)obj).value == value;
   }

   @Override
   public final String toString() {
      return "SchemaId(" + value + ")";
   }
}
