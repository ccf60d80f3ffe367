/*
 * Maps each result row to a KeyedItem2 pairing an Item built from the user_id column with the name
 * column; the row index passed to mapRow is not used.
 */
package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;

final class UserRowMapper implements RowMapper {

    private static KeyedItem2 mapRow(ResultSet rs) throws SQLException {
        int id = rs.getInt("user_id");
        String name = rs.getString("name");
        return new KeyedItem2(new Item(id), name);
    }

    @Override
    public final Object mapRow(ResultSet resultSet, int i) throws SQLException {
        int id = resultSet.getInt("user_id");
        String name = resultSet.getString("name");
        return new KeyedItem2(new Item(id), name);
    }
}
