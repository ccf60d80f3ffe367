package unnamed;

/**
 * Id of a row in the query table (a normalized query). Equality and hash depend only on that value.
 */
public final class CacheKey2 {
   public final int id;

   public CacheKey2(int id) {
      this.id = id;
   }

   @Override
   public final int hashCode() {
      return id;
   }

   @Override
   public final boolean equals(Object obj) {
      return obj instanceof CacheKey2 && ((CacheKey2)obj).id == id;
   }

   @Override
   public final String toString() {
      return "CacheKey2(" + id + ")";
   }
}
