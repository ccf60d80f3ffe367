-- The project database: everything recorded from the monitored server, and its recording settings.
-- The functions the queries use (CRC32, TO_MILLIS, FROM_MILLIS) are static methods of unnamed.SqlFunctions.
CREATE ALIAS CRC32 FOR "unnamed.SqlFunctions.crc32";
CREATE ALIAS TO_MILLIS FOR "unnamed.SqlFunctions.toMillis";
CREATE ALIAS FROM_MILLIS FOR "unnamed.SqlFunctions.fromMillis";

CREATE TABLE project_setting (name VARCHAR(255) NOT NULL PRIMARY KEY, value BIGINT NOT NULL);
INSERT INTO project_setting (name, value) VALUES ('sample_interval_millis', 1000), ('snapshot_interval_millis', 5000),
('slow_query_threshold_millis', 2000), ('data_retention_timeframe', 86400000);

CREATE TABLE user (user_id INT AUTO_INCREMENT PRIMARY KEY, name VARCHAR(255) NOT NULL);
CREATE INDEX ix_user_name ON user(name);
CREATE TABLE host (host_id INT AUTO_INCREMENT PRIMARY KEY, name VARCHAR(255) NOT NULL);
CREATE INDEX ix_host_name ON host(name);
CREATE TABLE schema_ (schema_id INT AUTO_INCREMENT PRIMARY KEY, name VARCHAR(255) NOT NULL);
CREATE INDEX ix_schema_name ON schema_(name);
CREATE TABLE command (command_id INT AUTO_INCREMENT PRIMARY KEY, name VARCHAR(255) NOT NULL);
CREATE INDEX ix_command_name ON command(name);
CREATE TABLE state (state_id INT AUTO_INCREMENT PRIMARY KEY, name VARCHAR(255));
CREATE INDEX ix_state_name ON state(name);
CREATE TABLE table_ (table_id INT AUTO_INCREMENT PRIMARY KEY, name VARCHAR(255) NOT NULL);
CREATE INDEX ix_table_name ON table_(name);
CREATE TABLE query (query_id INT AUTO_INCREMENT PRIMARY KEY, query_string CLOB NOT NULL, query_hash BIGINT NOT NULL);
CREATE INDEX ix_query_hash ON query(query_hash);
CREATE TABLE custom_item (custom_item_id INT AUTO_INCREMENT PRIMARY KEY, name VARCHAR(255) NOT NULL);
CREATE INDEX ix_custom_item_name ON custom_item(name);
CREATE TABLE custom_item_value (custom_item_id INT NOT NULL, value DOUBLE, created TIMESTAMP NOT NULL);
CREATE INDEX ix_custom_item_value ON custom_item_value(custom_item_id, created);

CREATE TABLE log_item (log_item_id BIGINT AUTO_INCREMENT PRIMARY KEY, thread_id BIGINT, user_id INT, host_id INT, port INT,
schema_id INT, command_id INT, time INT, state_id INT, query_id INT, created TIMESTAMP NOT NULL);
CREATE INDEX ix_log_item_created ON log_item(created);
CREATE TABLE open_table_snapshot (id BIGINT AUTO_INCREMENT PRIMARY KEY, table_id INT NOT NULL, open_count REAL,
created TIMESTAMP NOT NULL);
CREATE INDEX ix_open_table_snapshot_created ON open_table_snapshot(created);
CREATE TABLE query_example (query_example_id INT AUTO_INCREMENT PRIMARY KEY, query_id INT, query_text CLOB, schema_id INT,
millis BIGINT, rating VARCHAR(255), execution_date TIMESTAMP, rate_date TIMESTAMP);
CREATE INDEX ix_query_example_date ON query_example(execution_date);
CREATE TABLE slowest_query_example (query_id INT NOT NULL, schema_id INT NOT NULL, millis BIGINT, query_example_id INT,
PRIMARY KEY (query_id, schema_id));
CREATE TABLE slow_query (slow_query_id INT AUTO_INCREMENT PRIMARY KEY, query_example_id INT, start_time TIMESTAMP,
millis BIGINT, thread_id BIGINT, longest_state_id INT);
CREATE INDEX ix_slow_query_start ON slow_query(start_time);

-- The server status variables the program records; data_type names a SettingType, snapshot_type an UpdateMode.
CREATE TABLE status_var (status_var_id INT PRIMARY KEY, name VARCHAR(255) NOT NULL, data_type VARCHAR(16) NOT NULL,
snapshot_type VARCHAR(16) NOT NULL);
CREATE TABLE status_var_enabled (status_var_id INT NOT NULL);
INSERT INTO status_var (status_var_id, name, data_type, snapshot_type) VALUES
(1, 'Bytes_received', 'INT', 'INCREMENTAL'),
(2, 'Bytes_sent', 'INT', 'INCREMENTAL'),
(3, 'Com_commit', 'INT', 'INCREMENTAL'),
(4, 'Com_delete', 'INT', 'INCREMENTAL'),
(5, 'Com_insert', 'INT', 'INCREMENTAL'),
(6, 'Com_replace', 'INT', 'INCREMENTAL'),
(7, 'Com_select', 'INT', 'INCREMENTAL'),
(8, 'Com_stmt_execute', 'INT', 'INCREMENTAL'),
(9, 'Com_update', 'INT', 'INCREMENTAL'),
(10, 'Created_tmp_disk_tables', 'INT', 'INCREMENTAL'),
(11, 'Created_tmp_tables', 'INT', 'INCREMENTAL'),
(12, 'Handler_commit', 'INT', 'INCREMENTAL'),
(13, 'Handler_delete', 'INT', 'INCREMENTAL'),
(14, 'Handler_read_first', 'INT', 'INCREMENTAL'),
(15, 'Handler_read_key', 'INT', 'INCREMENTAL'),
(16, 'Handler_read_next', 'INT', 'INCREMENTAL'),
(17, 'Handler_read_prev', 'INT', 'INCREMENTAL'),
(18, 'Handler_read_rnd', 'INT', 'INCREMENTAL'),
(19, 'Handler_read_rnd_next', 'INT', 'INCREMENTAL'),
(20, 'Handler_rollback', 'INT', 'INCREMENTAL'),
(21, 'Handler_update', 'INT', 'INCREMENTAL'),
(22, 'Handler_write', 'INT', 'INCREMENTAL'),
(23, 'Innodb_buffer_pool_read_requests', 'INT', 'INCREMENTAL'),
(24, 'Innodb_buffer_pool_reads', 'INT', 'INCREMENTAL'),
(25, 'Innodb_data_read', 'INT', 'INCREMENTAL'),
(26, 'Innodb_data_written', 'INT', 'INCREMENTAL'),
(27, 'Innodb_os_log_written', 'INT', 'INCREMENTAL'),
(28, 'Innodb_row_lock_current_waits', 'INT', 'ABSOLUTE'),
(29, 'Key_read_requests', 'INT', 'INCREMENTAL'),
(30, 'Key_reads', 'INT', 'INCREMENTAL'),
(31, 'Qcache_hits', 'INT', 'INCREMENTAL'),
(32, 'Qcache_inserts', 'INT', 'INCREMENTAL'),
(33, 'Questions', 'INT', 'INCREMENTAL'),
(34, 'Table_locks_waited', 'INT', 'INCREMENTAL'),
(35, 'Threads_connected', 'INT', 'ABSOLUTE'),
(36, 'Threads_running', 'INT', 'ABSOLUTE');
INSERT INTO status_var_enabled (status_var_id) SELECT status_var_id FROM status_var;
