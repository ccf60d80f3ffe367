package unnamed;

import java.util.List;

import javax.sql.DataSource;

/**
 * DAO for status variable / categories instances
 * 
 */
public class StatusVarEnabledDao
{
    /**
     * The data source
     * 
     */
    public DataSource dataSource;
    
    /**
     *  The status variable table
     * 
     */
    StatusVariableTable   statusVariables;
    
    /**
     * Sets the data source
     * 
     * @param dataSource
     */
    @Inject
    public void setDataSource(DataSource dataSource)
    {
        this.dataSource = dataSource;
    }
    
    /**
     * @param statusVariables The status variable table to set.
     */
    @Inject
    public void setStatusVariables(StatusVariableTable statusVariables)
    {
        this.statusVariables = statusVariables;
    }

    /**
     * Gets a list of enabled variables
     * 
     * @return the enabled status variables
     */
    @SuppressWarnings("unchecked")
    public final List getEnabledStatusVars()
    {
        final String sql = "SELECT * FROM status_var_enabled";
        
        QueryRunner run = new QueryRunner(this.dataSource);
        
        // The row mapper receives this DAO. The query takes no parameters, so an empty array is
        // passed.
        return run.query(sql, new Object[]{}, new StatusVarRowMapper2(this));
    }
    
    /**
     * Truncates the table and saves the list of of names
     * 
     * @param enabled
     */
    private void saveEnabledStatusVars(final List enabled)
    {
        // TRUNCATE runs before any insert, so an empty list leaves the table empty. Each insert is
        // a separate update.
        QueryRunner run;
        
        (run = new QueryRunner(this.dataSource)).update("TRUNCATE TABLE status_var_enabled");
        
        String sql = "INSERT INTO status_var_enabled (status_var_id) VALUES(?)";

        for (NamedEntry var : (List<NamedEntry>) enabled)
        {
            // Each element must be a NamedEntry. The value of its id is stored, not the entry
            // itself.
            run.update(sql, var.id.value);
        }
    }
}
