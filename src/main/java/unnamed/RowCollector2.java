/*
 * Adapts a RowMapper to RowMapper2 by appending each converted row to the given list, in the order
 * the rows arrive.
 */
package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

final class RowCollector2 implements RowMapper2 {

  private RowMapper rowMapper;
  private List list;
  private QueryRunner owner;

  RowCollector2(RowMapper rowConverter, List list) {
    this.rowMapper = rowConverter;
    this.list = list;
  }

  @Override
  public final void mapRow(ResultSet rs, int rowNum) throws SQLException {
    list.add(rowMapper.mapRow(rs, rowNum));
  }
}
