/*
 * A row mapper that turns each result row into a KeyedItem, built from the row's schema_id column
 * wrapped in a SchemaId and its name column. The row index is ignored.
 */
package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;

final class SchemaRowMapper implements RowMapper
{
   private SchemaTable connection;


   private static KeyedItem readSchema(ResultSet rs) throws SQLException
   {
      final SchemaId schemaId = new SchemaId(rs.getInt("schema_id"));
      final String name = rs.getString("name");
      return new KeyedItem(schemaId, name);
   }

   @Override
   public final Object mapRow(ResultSet resultSet, int i) throws SQLException
   {
      return readSchema(resultSet);
   }
}
