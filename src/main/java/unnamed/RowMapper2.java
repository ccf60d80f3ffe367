package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Callback invoked once per result-set row with that row's number.
 */
public interface RowMapper2 {
  /** 
   * Processes one row of the result set.
   */
  void mapRow(ResultSet rs, int rowNum) throws SQLException;
}
