package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

import javax.sql.DataSource;

import lombok.SneakyThrows;

import org.apache.log4j.Logger;

/**
 * Brings a local database to the newest schema version. The scripts are the class path resources
 * resourceDir + "1.sql", "2.sql", ...; script n turns version n-1 into version n. The version
 * reached is kept per name in the table db_version of the given schema; a database without that
 * table has version 0.
 */
public class DatabaseUpgrader {
	private static final Logger logger = Logger.getLogger(DatabaseUpgrader.class);
	private final String name;
	private final String schema;
	private final String resourceDir;
	private final DataSource dataSource;

	public DatabaseUpgrader(String name, String schema, String resourceDir, DataSource dataSource) {
		this.name = name;
		this.schema = schema;
		this.resourceDir = resourceDir;
		this.dataSource = dataSource;
	}

	public final int getVersion() {
		QueryRunner runner = new QueryRunner(dataSource);
		if (runner.queryForInt("SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = ? AND TABLE_NAME = 'DB_VERSION'", schema) == 0) {
			return 0;
		}
		Object version = runner.queryForObject("SELECT version FROM " + schema + ".db_version WHERE name = ?", name);
		return version == null ? 0 : ((Number) version).intValue();
	}

	/** Runs the scripts after the current version in order, recording each version reached. */
	@SneakyThrows(IOException.class)
	public final void upgrade() {
		QueryRunner runner = new QueryRunner(dataSource);
		for (int version = getVersion() + 1;; version++) {
			InputStream in = DatabaseUpgrader.class.getClassLoader().getResourceAsStream(resourceDir + version + ".sql");
			if (in == null) {
				return;
			}
			logger.info("Upgrading " + name + " database to version " + version);
			String script;
			try {
				script = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
			} finally {
				in.close();
			}
			for (String sql : script.replaceAll("(?m)^--.*$", "").split(";")) {
				if (sql.trim().length() > 0) {
					runner.execute(sql);
				}
			}
			runner.execute("CREATE TABLE IF NOT EXISTS " + schema + ".db_version (name VARCHAR(255) NOT NULL PRIMARY KEY, version INT NOT NULL)");
			runner.update("MERGE INTO " + schema + ".db_version (name, version) VALUES (?, ?)", name, Integer.valueOf(version));
		}
	}
}
