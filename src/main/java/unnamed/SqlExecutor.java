package unnamed;

import javax.sql.DataSource;

/** The query runner under the name its callers use, with their names for connect and queryForObject. */
public class SqlExecutor extends QueryRunner {

    public SqlExecutor(DataSource dataSource) {
        super(dataSource);
    }

    public final void ping() {
        connect();
    }

    public final Object queryForValue(String sql) {
        return queryForObject(sql);
    }
}
