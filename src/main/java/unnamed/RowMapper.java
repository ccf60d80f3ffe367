package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * To translate a database record into a java object.
 */
public interface RowMapper {
    /**
     * Implementations read the current row of rs and return one object for it.
     */
    public Object mapRow( ResultSet rs, int rowNum ) throws SQLException;
}
