package unnamed;

import java.io.File;
import java.sql.SQLException;
import java.util.Properties;

import org.h2.upgrade.DbUpgrade;

/**
 * A database in the data format of H2 1.1 (name.data.db and name.index.db instead of name.h2.db)
 * is converted to the current format before use. The conversion itself is H2's DbUpgrade, which
 * needs H2's 1.1 migration add-on on the class path.
 */
final class DataFormatUpgrade {

	private static String basePath(String url) {
		return url.substring("jdbc:h2:".length()).split(";")[0];
	}

	static boolean isUpgradeRequired(String url, Properties info) {
		String base = basePath(url);
		return new File(base + ".data.db").exists() && !new File(base + ".h2.db").exists();
	}

	/** Deletes the old index file, which H2 1.1 rebuilds from the data file when it opens it. */
	static void removeBlobIndex(String url, Properties info) {
		new File(basePath(url) + ".index.db").delete();
	}

	static void upgrade(String url, Properties info) throws SQLException {
		DbUpgrade.connectOrUpgrade(url, info);
		if (isUpgradeRequired(url, info)) {
			throw new SQLException("The database " + basePath(url) + " has the data format of H2 1.1, "
					+ "which needs H2's 1.1 migration add-on to be converted");
		}
	}
}
