/*
 * Collects the string keys for status values as constants. Names written with underscores, such as
 * Bytes_received and Threads_running, follow the server's status variable style. Names written
 * with spaces, such as Innodb cache hit rate, have no matching server status variable. Classes
 * reach a value through the constant rather than the literal.
 */
package unnamed;

/**
 * Constants class for used status names.
 */
public interface MySqlStatusNames
{
	/**
	 * Each field is a camel-case form of its string, as bytesReceived is for Bytes_received; only
	 * the string value takes part in comparisons.
	 */
	public final static String bytesReceived = "Bytes_received";
	public final static String bytesSent = "Bytes_sent";
	public final static String comStmtExecute = "Com_stmt_execute";
	public final static String comCommit = "Com_commit";
	public final static String comReplace = "Com_replace";
	public final static String comDelete = "Com_delete";
	public final static String comUpdate = "Com_update";
	public final static String comInsert = "Com_insert";
	public final static String comSelect = "Com_select";
	public final static String createdTmpDiskTables = "Created_tmp_disk_tables";
	public final static String createdTmpTables = "Created_tmp_tables";
	/**
	 * This is the first of the space-separated names; no server status variable contains spaces.
	 */
	public final static String fullTableScansPercentage = "Full table scans percentage";
	public final static String innodbDataRead = "Innodb_data_read";
	public final static String innodbDataWritten = "Innodb_data_written";
	public final static String innodbOsLogWritten = "Innodb_os_log_written";
	public final static String handlerCommit = "Handler_commit";
	public final static String handlerDelete = "Handler_delete";
	public final static String handlerReadFirst = "Handler_read_first";
	public final static String handlerReadKey = "Handler_read_key";
	public final static String handlerReadNext = "Handler_read_next";
	public final static String handlerReadPrev = "Handler_read_prev";
	public final static String handlerReadRnd = "Handler_read_rnd";
	public final static String handlerReadRndNext = "Handler_read_rnd_next";
	public final static String handlerRollback = "Handler_rollback";
	public final static String handlerUpdate = "Handler_update";
	public final static String handlerWrite = "Handler_write";
	public final static String innodbBufferPoolReadRequests = "Innodb_buffer_pool_read_requests";
	public final static String innodbBufferPoolReads = "Innodb_buffer_pool_reads";
	/**
	 * InnodbCacheStatistic uses this name as its only item.
	 */
	public final static String innodbCacheHitRate = "Innodb cache hit rate";
	public final static String innodbRowLockCurrentWaits = "Innodb_row_lock_current_waits";
	public final static String keyReadRequests = "Key_read_requests";
	public final static String keyReads = "Key_reads";
	public final static String myisamCacheHitRate = "MyISAM cache hit rate";
	public final static String profCostOpentab = "Prof cost opentab (threads)";
	public final static String profCostProclist = "Prof cost proclist (threads)";
	public final static String profCostStatus = "Prof cost status (threads)";
	public final static String profCostTotal = "Prof cost total (threads)";
	public final static String qcacheHitRate = "QCache hit rate";
	public final static String qcacheHits = "Qcache_hits";
	public final static String qcacheInserts = "Qcache_inserts";
	public final static String questions = "Questions";
	public final static String slaveIoThreadLoad = "Slave IO thread load";
	public final static String slaveSqlThreadLoad = "Slave SQL thread load";
	public final static String slavesConnected = "Slaves connected";
	public final static String slavesReading = "Slaves reading";
	public final static String slowQueriesRunning = "Slow_queries_running";
	public final static String stateLocked = "State Locked";
	public final static String tableLocksWaited = "Table_locks_waited";
	public final static String tableTotalUsage = "Table total usage";
	public final static String tempTablesDiskPercentage = "Temp tables disk percentage";
	public final static String threadsConnected = "Threads_connected";
	public final static String threadsRunning = "Threads_running";
	/**
	 * Threads locked uses spaces while its neighbours use underscores, so the two forms must not
	 * be normalised to one spelling without changing the key.
	 */
	public final static String threadsLocked = "Threads locked";
}
