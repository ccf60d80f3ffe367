/*
 * Maps one row to a TopListRow. A ProcessListRowMapper first reads the shared columns into a
 * TrackedBuffer. Its query, user and schema ids are then resolved through the owner's
 * repositories, and this row's own columns add the longest state, the millis total and an optional
 * query example. toJob and mapRow perform the same steps.
 */
package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class JobRowMapper implements RowMapper {
    private Repositories owner;
    private final RowMapper delegate;

    public JobRowMapper(Repositories owner) {
	this.owner = owner;
	// Reads the columns shared with process-list rows; its result must be a TrackedBuffer, or the
	// cast below throws ClassCastException.
	this.delegate = new ProcessListRowMapper();
    }

    private TopListRow toJob(ResultSet rs, int rowNum) throws SQLException {
	TrackedBuffer item = (TrackedBuffer)this.delegate.mapRow(
		rs, rowNum);
	TrackedString query = (TrackedString)this.owner.queries
		.getById(item.getQuery());
	KeyedItem2 user = (KeyedItem2)this.owner.users.getById(item.getUser());
	KnownCommands longestState = (KnownCommands)this.owner.states
		.getById(new StateId(Integer.valueOf(rs
		.getInt("longest_state_id"))));
	KeyedItem schema = (KeyedItem)this.owner.schemas
		.getById(item.getSchema());
	long millis = rs.getLong("millis");
	// getObject keeps a SQL NULL as null instead of turning it into 0, which getInt would do; the
	// cast expects the driver to return an Integer here.
	Integer exampleId = (Integer)rs.getObject("query_example_id");
	QueryExample example = null;
	// Rows with no example id skip the lookup and carry a null example.
	if (exampleId != null) {
	    example = this.owner.examples
		    .findById(new QueryKey(exampleId), false);
	}

	return new TopListRow(item.getCreated(), user, schema,
		query, longestState, millis, example);
    }

    public final Object mapRow(ResultSet rs, int rowNum) throws SQLException {
	TrackedBuffer item = (TrackedBuffer)delegate.mapRow(rs,
		rowNum);
	TrackedString query = (TrackedString)owner.queries
		.getById(item.getQuery());
	KeyedItem2 user = (KeyedItem2)owner.users
		.getById(item.getUser());
	KnownCommands longestState = (KnownCommands)owner.states
		.getById(new StateId(Integer.valueOf(rs.getInt("longest_state_id"))));
	KeyedItem schema = (KeyedItem)owner.schemas
		.getById(item.getSchema());
	long millis = rs.getLong("millis");
	Integer exampleId = (Integer)rs.getObject("query_example_id");
	QueryExample example = null;
	if (exampleId != null) {
	    example = owner.examples
		    .findById(new QueryKey(exampleId), false);
	}

	return new TopListRow(item.getCreated(), user, schema,
		query, longestState, millis, example);
    }
}
