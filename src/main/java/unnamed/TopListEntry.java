package unnamed;

/**
 * A query of a top-list row to explain: its text, the schema it runs in and the example that
 * takes the rating (null when the row has none).
 */
public final class TopListEntry {
   public final String query;
   public final String schema;
   public final QueryExample example;

   public TopListEntry(String query, String schema, QueryExample example) {
      this.query = query;
      this.schema = schema;
      this.example = example;
   }
}
