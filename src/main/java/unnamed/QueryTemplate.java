package unnamed;

import javax.sql.DataSource;

/** The query runner under the name its callers use. */
public class QueryTemplate extends QueryRunner {

    public QueryTemplate(DataSource dataSource) {
        super(dataSource);
    }
}
