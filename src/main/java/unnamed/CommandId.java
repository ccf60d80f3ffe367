package unnamed;

/**
 * Id of a row in the command table. Equality and hash depend only on that value.
 */
public final class CommandId {
   public final int id;

   public CommandId(int id) {
      this.id = id;
   }

   @Override
   public final int hashCode() {
      return id;
   }

   @Override
   public final boolean equals(Object obj) {
      return obj instanceof CommandId && ((CommandId)obj).id == id;
   }

   @Override
   public final String toString() {
      return "CommandId(" + id + ")";
   }
}
