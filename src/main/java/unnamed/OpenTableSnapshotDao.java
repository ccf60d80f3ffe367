/*
 * Writes, deletes and wipes rows of open_table_snapshot through QueryRunner on the injected
 * DataSource, which must be set before any call. Inserts are grouped into multi-row INSERT
 * statements.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.sql.DataSource;

public class OpenTableSnapshotDao {
    
    
    /**
     * Splits samples into chunks of BATCH_SIZE; for 120 samples that is statements of 50, 50 and
     * 20 rows. An empty list issues no statement.
     */
    public final void insertAll(List samples) {
        List batch = new ArrayList();
        for(int i = 0; i < samples.size(); i++) {
            batch.add(samples.get(i));
            if(batch.size() == BATCH_SIZE) {
                insertBatch(batch);
                batch.clear();
            }
        }    
        // Flushes the final partial chunk left over after the loop.
        if(batch.size() > 0) {
            insertBatch(batch);
        }
    }
    
    private static final int BATCH_SIZE = 50;

    private void insertBatch(List batch) {
        StringBuffer sql = new StringBuffer();
        List args = new ArrayList();
        sql.append("INSERT INTO open_table_snapshot (table_id, open_count, created) VALUES ");
        boolean first = true;
        // Builds one "(?, ?, ?)" group per sample, comma-separated, with args appended in the same
        // order so each placeholder lines up with its table id, value and timestamp.
        for(Iterator iter = batch.iterator(); iter.hasNext(); ) {
            Sample2 sample = (Sample2)iter.next();
            if(!first) {
                sql.append(", ");
            }
            first = false;
            sql.append("(?, ?, ?)");
            args.add(sample.table.tableId);
            args.add(Float.valueOf(sample.value));
            args.add(sample.timestamp);
        }
        new QueryRunner(this.dataSource).execute(sql.toString(), args.toArray());
    }
     
    public final void deleteInRange(TimeRange range) {
        // BETWEEN includes both ends, so rows created exactly at the range's start or end are
        // deleted.
        new QueryRunner(this.dataSource).execute("DELETE FROM open_table_snapshot WHERE created BETWEEN ? AND ?", range.getStart(), range.getEnd());
    }
	  
	public final void clear() {
        QueryRunner queryRunner;
        (queryRunner = new QueryRunner(this.dataSource)).execute("TRUNCATE TABLE open_table_snapshot");
        // Restarts the id column's generated values at 1 after the truncate empties the table.
        queryRunner.execute("ALTER TABLE open_table_snapshot ALTER COLUMN id RESTART WITH 1");
    }
	  
	  
    public OpenTableSnapshotDao() {
        
    }
    
    @Inject public void setDataSource(DataSource dataSource) {
    	this.dataSource = dataSource;
    }
    
    DataSource dataSource;
}
