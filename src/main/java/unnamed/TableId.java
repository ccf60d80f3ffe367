package unnamed;

/**
 * Id of a row in the table of open tables ("db.table"). Equality and hash depend only on that value.
 */
public final class TableId {
   public final int tableId;

   public TableId(int tableId) {
      this.tableId = tableId;
   }

   @Override
   public final int hashCode() {
      return tableId;
   }

   @Override
   public final boolean equals(Object obj) {
      return obj instanceof TableId && ((TableId)obj).tableId == tableId;
   }

   @Override
   public final String toString() {
      return "TableId(" + tableId + ")";
   }
}
