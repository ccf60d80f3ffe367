package unnamed;

/**
 * A row of the table registry: the id of a table and its "db.table" name. Orders by name only.
 */
public final class TableRecord implements Comparable {
   public final TableId item;
   public final String name;

   public TableRecord(TableId item, String name) {
      this.item = item;
      this.name = name;
   }

   public final String getName() {
      return this.name;
   }

   @Override
   public final int compareTo(Object o) {
      return this.name.compareTo(((TableRecord)o).name);
   }
}
