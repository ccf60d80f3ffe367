package unnamed;

/**
 * A row of the state table: the id and name of a process-list state. Orders by name only.
 */
public final class KnownCommands implements Comparable {

   /**
    * The states in which a thread waits for a lock. They make up "Threads locked", the locked
    * queries tab, and are left out of a slow query's own running time.
    */
   public static final String[] lockStates = new String[] {"Locked", "Table lock", "User lock", "Waiting for table",
         "Waiting for tables", "Waiting for table flush", "Waiting for table level lock", "Waiting for table metadata lock"};

   private final StateId id;

   private final String state;

   public KnownCommands(StateId id, String state) {
      this.id = id;
      this.state = state;
   }

   public final StateId getId() {
      return this.id;
   }

   public final String getState() {
      return this.state;
   }

   @Override
   public final int compareTo(Object o) {
      return this.state.compareTo(((KnownCommands)o).state);
   }
}
