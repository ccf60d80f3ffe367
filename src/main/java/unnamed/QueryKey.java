package unnamed;

/**
 * Id of a row in the query_example table. Equality and hash depend only on that value.
 */
public final class QueryKey {
   public final int id;

   public QueryKey(int id) {
      this.id = id;
   }

   @Override
   public final int hashCode() {
      return id;
   }

   @Override
   public final boolean equals(Object obj) {
      return obj instanceof QueryKey && ((QueryKey)obj).id == id;
   }

   @Override
   public final String toString() {
      return "QueryKey(" + id + ")";
   }
}
