package unnamed;

/**
 * Id of a row in the host table. Equality and hash depend only on that value.
 */
public final class HostId {
   public final int value;

   public HostId(int value) {
      this.value = value;
   }

   @Override
   public final int hashCode() {
      return value;
   }

   @Override
   public final boolean equals(Object obj) {
      return obj instanceof HostId && ((HostId)obj).value == value;
   }

   @Override
   public final String toString() {
      return "HostId(" + value + ")";
   }
}
