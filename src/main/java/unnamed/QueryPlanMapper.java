/*
 * Builds a QueryPlan from MySQL EXPLAIN output one row at a time. The first column's name shows
 * which output shape is being read: a single Comment column, rows without id and select_type, or
 * full rows. Consecutive rows that map to an equal node are grouped under one statement, and a new
 * statement is started each time the node changes. The plan builds up across calls, so one mapper
 * should read one EXPLAIN result.
 */
package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class QueryPlanMapper implements RowMapper2 {

  public QueryPlanMapper() {
  }

  public QueryPlan getPlan() {
    return plan;
  }

  @Override
  public void mapRow(ResultSet rs, int row_num) throws SQLException {

    String col = rs.getMetaData().getColumnName(1);

    // A Comment-only result carries no table rows; its text becomes the extra field of one child
    // row under a new SIMPLE node with id 1.
    if ("Comment".equals(col)) {

      currentNode = new QueryPlanNode(1, "SIMPLE");
      ExplainRow row = new ExplainRow();
      row.extra = rs.getString("Comment");
      currentNode.addChild(row);

      plan.addStatement(currentNode);
    }
    else if("table".equals(col)) { // output without id and select_type columns

      QueryPlanNode node = new QueryPlanNode(1, "SIMPLE");
      ExplainRow row = readRow(rs);
      addRow(node, row);
    }
    else {
      // For example, rows with ids 1, 1, 2 give two statements, the first with two child rows, as
      // long as QueryPlanNode equality follows id and type.
      int id = rs.getInt("id");
      String type = rs.getString("select_type");
      QueryPlanNode node = new QueryPlanNode(id, type);

      ExplainRow row = readRow(rs);
      addRow(node, row);

    }

  }

  @SuppressWarnings("unused")
  private void addCommentNode(ResultSet rs) throws SQLException {
    currentNode = new QueryPlanNode(1, "SIMPLE");
    ExplainRow row = new ExplainRow();
    row.extra = rs.getString("Comment");
    currentNode.addChild(row);
    plan.addStatement(currentNode);
  }

  @SuppressWarnings("unused")
  private void addSimpleNode(ResultSet rs) throws SQLException {
    QueryPlanNode node = new QueryPlanNode(1, "SIMPLE");
    ExplainRow row = readRow(rs);
    addRow(node, row);
  }

  @SuppressWarnings("unused")
  private void addTypedRow(ResultSet rs) throws SQLException {
    int id = rs.getInt("id");
    String type = rs.getString("select_type");

    QueryPlanNode node = new QueryPlanNode(id, type);
    ExplainRow row = readRow(rs);
    addRow(node, row);
  }

  /**
   * The first row always starts a statement; after that, a node that is not equal to the current
   * one starts a new statement.
   */
  private void addRow(QueryPlanNode node, ExplainRow row) {
    if(this.currentNode == null) {
      this.currentNode = node;
      plan.addStatement(currentNode);
    }
    else if(!node.equals(this.currentNode)) {
      this.currentNode = node;
      plan.addStatement(currentNode);
    }
    
    this.currentNode.addChild(row);
  }

  private static ExplainRow readRow(ResultSet rs) throws SQLException {
    ExplainRow row = new ExplainRow();

    row.table = rs.getString("table");
    row.type = rs.getString("type");
    row.possibleKeys = rs.getString("possible_keys");
    row.key = rs.getString("key");
    // JDBC getInt returns 0 for SQL NULL, so a missing key length or row estimate reads as 0.
    row.keyLength = rs.getInt("key_len");
    row.ref = rs.getString("ref");
    row.rows = rs.getInt("rows");
    row.extra = rs.getString("Extra");

    return row;
  }

  private QueryPlanNode currentNode = null;
  public QueryPlan plan = new QueryPlan();

}
