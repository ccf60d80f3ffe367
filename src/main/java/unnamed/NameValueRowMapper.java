/*
 * Row callback that copies each result row's "name" and "value" columns into the map given at
 * construction.
 */
package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

final class NameValueRowMapper implements RowMapper2 {
    private HashMap map;
    private ConfigurationStore source;
    
    NameValueRowMapper(HashMap map) {
        this.map = map;
    }
    
    @Override
    public final void mapRow(ResultSet rs, int row) throws SQLException {
    	String key = rs.getString("name");
        String value = rs.getString("value");
        // A repeated name overwrites the earlier value, so the last row wins.
        this.map.put(key, value);
    }
}
