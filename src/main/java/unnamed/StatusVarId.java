package unnamed;

/**
 * Id of a row in the status_var table. Equality and hash depend only on that value.
 */
public final class StatusVarId {
   public final int value;

   public StatusVarId(int value) {
      this.value = value;
   }

   @Override
   public final int hashCode() {
      return value;
   }

   @Override
   public final boolean equals(Object obj) {
      return obj instanceof StatusVarId && ((StatusVarId)obj).value == value;
   }

   @Override
   public final String toString() {
      return "StatusVarId(" + value + ")";
   }
}
