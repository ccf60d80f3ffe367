package unnamed;

import javax.sql.DataSource;

/** The query runner under the name its callers use. */
public class SqlRunner extends QueryRunner {

    public SqlRunner(DataSource dataSource) {
        super(dataSource);
    }
}
