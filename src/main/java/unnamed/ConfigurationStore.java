package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.sql.DataSource;

/**
 * Configuration store, a simple key-value database. 
 * 
 * A data source is injected using the {@link Inject} annotation.
 */
public class ConfigurationStore {
	// Special keys
	private static final String selectedConnectionKey = "selected_connection_info_name";
	private static final String fileChooserDirKey = "file_chooser_dir";
	private static final String targetHostKey = "target_host";
	private static final String targetPortKey = "target_port";
	private static final String targetUsernameKey = "target_username";
	private static final String targetPasswordKey = "target_password";
	private static final String lastUpdateCheckKey = "last_check_for_update_time";
	private static final String licenseAgreedKey = "license_agreed";
	private static final String defaultSampleIntervalKey = "default_sample_interval_millis";
	private static final String defaultSnapshotIntervalKey = "default_snapshot_interval_millis";
	private static final String defaultSlowQueryThresholdKey = "default_slow_query_threshold_millis";
	private static final String licenseAckRequiredKey = "license_ack_required";
	private static final String localeKey = "locale";
	private static final String targetUseSshKey = "target_use_ssh";
	private static final String targetSshHostKey = "target_ssh_host";
	private static final String targetSshPortKey = "target_ssh_port";
	private static final String targetSshUsernameKey = "target_ssh_username";
	private static final String targetSshAuthTypeKey = "target_ssh_auth_type";
	private static final String targetSshPasswordKey = "target_ssh_password";
	private static final String targetSshPrivateKeyFileKey = "target_ssh_private_key_file";
	private static final String targetSshKeyPassphraseKey = "target_ssh_key_passphrase";
	private static final String dataRetentionTimeframeKey = "data_retention_timeframe";

	/**
	 * Secure settings are stored as hex text of the encrypted UTF-8 bytes, so they fit the same
	 * string column as plain settings.
	 */
	private AesCipher encryptor = new AesCipher();
	private DataSource dataSource;
	/**
	 * Name-to-value copy of the whole configuration table, loaded on first access and then kept in
	 * step by every write.
	 */
	private HashMap settingsCache = null;

	/** Set data source. */
	@Inject public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	/** Get a setting value. */
	public final synchronized String getSetting(String name) {
		// Lazy load: the first read pulls every row in one query, and later reads never touch the
		// database.
		if (settingsCache == null) {
			loadSettings();
		}
		return (String) settingsCache.get(name);
	}

	private synchronized List getSettingNames() {
		if (settingsCache == null) {
			loadSettings();
		}
		// Returns a copy, so callers can iterate while settings are being removed.
		return new ArrayList(settingsCache.keySet());
	}

	/**
	 * Builds into a fresh map and assigns it only at the end, so a failed query leaves the
	 * previous cache in place.
	 */
	private synchronized void loadSettings() {
		HashMap result = new HashMap();
		String sql = "SELECT * FROM configuration";
		Object[] bindings = new Object[] { };
		QueryRunner runner = new QueryRunner(dataSource);
		NameValueRowMapper mapper = new NameValueRowMapper(result);
		runner.query(sql, bindings, mapper);
		
		settingsCache = result;
	}
	
	/** Set a setting value. */
	public final synchronized void setSetting(String name, String value) {
		// The bindings follow the column order (value, then name), so swapping them in the array
		// would store the name as the value.
		String sql = "MERGE INTO configuration (value, name) VALUES (?, ?)";
		Object[] bindings = new Object[] { value, name };
		QueryRunner runner = new QueryRunner(dataSource);
		runner.update(sql, bindings);
	
		// The database is written first, and the cache changes only once the update has returned
		// without throwing. A null cache is filled from the table, which already holds the new
		// row.
		if (settingsCache == null) {
			loadSettings();
		} else {
			settingsCache.put(name, value);
		}
	}

	/** Remove a setting. */
	public final synchronized void removeSetting(String name) {
		String sql = "DELETE FROM configuration WHERE name = ?";
		Object[] bindings = new Object[] { name };
		QueryRunner runner = new QueryRunner(dataSource);
		runner.update(sql, bindings);

		// Removing a name that is not stored is harmless for both the table and the cache.
		if (settingsCache == null) {
			loadSettings();
		} else {
			settingsCache.remove(name);
		}

	}

	/** Get a setting value or a given default value if the config entry is null. */
	public final String getSettingOrDefault(String name, String defaultValue) {
		String value = getSetting(name);
		if (value == null) {
			return defaultValue;
		} else {
			return value;
		}
	}

	/** Encrypt and store a value. */
	public final void setSecureSetting(String name, String value) {
		setSetting(name, encryptValue(value));
	}

	/** Read and decrypt a stored value, or null if there is none. */
	private String getSecureSetting(String name) {
		String value = getSetting(name);
		if (value == null) {
			return null;
		} else {
			return decryptValue(value);
		}
	}

	/** Read and decrypt a stored value, or the given default value if there is none. */
	private String getSecureSettingOrDefault(String name, String defaultValue) {
		String value = getSetting(name);
		String rv;
		// Falls back to the default both when nothing is stored and when decryption yields null.
		if (value != null) {
			rv = decryptValue(value);
		}
		else
			rv = null;
		if (rv == null) {
			return defaultValue;
		} else {
			return rv;
		}
	}

	private String encryptValue(String value) {
		try {
			// Nothing checks for a null value here: the value's bytes are read directly.
			return HexUtil.toHex(encryptor.encrypt(value.getBytes("utf-8")));
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	private String decryptValue(String value) {
		try {
			return new String(encryptor.decrypt(HexUtil.fromHex(value)), "utf-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/** When the application last checked the server for updates. */
	public final void setLastUpdateCheckTime(long timeInMillis) {
		setSetting(lastUpdateCheckKey, String.valueOf(timeInMillis));
	}

	/** Get when the application last checked the server for updates, or 0 if it never did. */
	public final long getLastUpdateCheckTime() {
		// A stored value that is not a number makes Long.parseLong throw NumberFormatException.
		return Long.parseLong(getSettingOrDefault(lastUpdateCheckKey, "0"));
	}

	/** Getter for the license agreed flag. */
	public final boolean isLicenseAgreed() {
		// Only the exact string "1" counts as true, and a missing entry counts as false.
		return getSettingOrDefault(licenseAgreedKey, "0").equals("1");
	}

	/** Setter for the license agreed flag. */
	public final void setLicenseAgreed() {
		setSetting(licenseAgreedKey, "1");
	}

	/** Getter for the ack required flag. */
	public final boolean isLicenseAckRequired() {
		return getSettingOrDefault(licenseAckRequiredKey, "0").equals("1");
	}

	/** Setter for the license ack flag. */
	public final void setLicenseAckRequired(boolean ackRequired) {
		setSetting(licenseAckRequiredKey, ackRequired ? "1" : "0");
	}

	/** Get dir of last used file chooser. */
	public final String getFileChooserDir() {
		return getSetting(fileChooserDirKey);
	}

	/** Remember dir of last used file chooser. */
	public final void setFileChooserDir(String dir) {
		setSetting(fileChooserDirKey, dir);
	}

	/** Set default recording setting. */
	public final void setDefaultSampleIntervalMillis(long dataCollectInterval) {
		setSetting(defaultSampleIntervalKey, String.valueOf(dataCollectInterval));
	}

	/** Set default recording setting. */
	public final void setDefaultSnapshotIntervalMillis(long dataCollectInterval) {
		setSetting(defaultSnapshotIntervalKey, String.valueOf(dataCollectInterval));
	}
	
	/** Set default recording setting. */
	public final void setDefaultSlowQueryThresholdMillis(long slowQueryThreshold) {
		setSetting(defaultSlowQueryThresholdKey, String.valueOf(slowQueryThreshold));
	}
	
	/** Get default recording setting. */
	public final long getDefaultSampleIntervalMillis() {
		return Long.parseLong(getSettingOrDefault(defaultSampleIntervalKey, "1000"));
	}

	/** Get default recording setting. */
	public final long getDefaultSnapshotIntervalMillis() {
		return Long.parseLong(getSettingOrDefault(defaultSnapshotIntervalKey, "5000"));
	}

	/** Get default recording setting. */
	public final long getDefaultSlowQueryThresholdMillis() {
		return Long.parseLong(getSettingOrDefault(defaultSlowQueryThresholdKey, "2000"));
	}

	/** Load the connection info stored under the given name. */
	public final ConnectionInfo2 getConnectionInfo(String name) {
		String host = getSettingOrDefault(targetHostKey + name, "localhost");
		String portString = getSettingOrDefault(targetPortKey + name, "3306");
		// A non-numeric stored port makes this throw NumberFormatException.
		int port = Integer.parseInt(portString);
		String username = getSettingOrDefault(targetUsernameKey + name, "root");
		String password = getSecureSettingOrDefault(targetPasswordKey + name, "");
		ConnectionInfo2 rv = new ConnectionInfo2(name, host, port, username, password.toCharArray());

		// Load ssh settings
		String tunnelUse = getSettingOrDefault(targetUseSshKey + name, "0");
		rv.tunnelEnabled = "1".equals(tunnelUse);
		rv.tunnelHost = getSettingOrDefault(targetSshHostKey + name, "");
		rv.tunnelPort = Integer.parseInt(getSettingOrDefault(targetSshPortKey + name, "22"));
		rv.tunnelUser = getSettingOrDefault(targetSshUsernameKey + name, "");
		// Any stored value other than "key" is read as password authentication.
		String at = getSettingOrDefault(targetSshAuthTypeKey + name, "key");
		rv.setAuthType("key".equals(at) ? AuthType.KEY : AuthType.PASSWORD);
		rv.tunnelPassword = getSecureSettingOrDefault(targetSshPasswordKey + name, "").toCharArray();
		rv.keyFile = getSettingOrDefault(targetSshPrivateKeyFileKey + name, "");
		rv.keyPassphrase = getSecureSettingOrDefault(targetSshKeyPassphraseKey + name, "").toCharArray();
		
		return rv;
	}

	/** Get the names of all stored connections. */
	public final List getConnectionNames() {
		// Connection names are found through their host key, so a connection with no stored host
		// does not appear. saveConnectionInfo always writes one.
		List rv = new ArrayList();
		for (Iterator i = getSettingNames().iterator(); i.hasNext(); ) {
			String name = (String)i.next();
			if (name.startsWith(targetHostKey)) {
				rv.add(name.substring(targetHostKey.length()));
			}
		}
		Collections.sort(rv);
		return rv;
	}

	/** Get all the connection infos stored, or a default one if none is stored. */
	public final List getAllConnectionInfos() {
		List names = getConnectionNames();
		List rv = new ArrayList();
		for (Iterator i = names.iterator(); i.hasNext(); ) {
			String name = (String)i.next();
			rv.add(getConnectionInfo(name));
		}
		if (rv.isEmpty()) {
			rv.add(ConnectionInfo2.createDefault());
		}

		return rv;
	}

	/** Remove all stored connections. */
	public final void removeAllConnections() {
		List names = getConnectionNames();
		for (Iterator i = names.iterator(); i.hasNext(); ) {
			removeConnection((String)i.next());
		}
	}

	/**
	 * Deletes each key with its own statement, one by one. Keys that are absent are skipped
	 * without error.
	 */
	private void removeConnection(String name) {
		removeSetting(targetHostKey + name);
		removeSetting(targetPortKey + name);
		removeSetting(targetUsernameKey + name);
		removeSetting(targetPasswordKey + name);
		removeSetting(targetUseSshKey + name);
		removeSetting(targetSshHostKey + name);
		removeSetting(targetSshPortKey + name);
		removeSetting(targetSshUsernameKey + name);
		removeSetting(targetSshAuthTypeKey + name);
		removeSetting(targetSshPasswordKey + name);
		removeSetting(targetSshPrivateKeyFileKey + name);
		removeSetting(targetSshKeyPassphraseKey + name);
	}
	
	/** Store a connection info object. */
	public final void saveConnectionInfo(ConnectionInfo2 info) {
		setSetting(targetHostKey + info.name, info.host);
		setSetting(targetPortKey + info.name, String.valueOf(info.port));
		setSetting(targetUsernameKey + info.name, info.username);
		// The password char array becomes a String before encryption. The other two secrets get
		// the same treatment below.
		setSecureSetting(targetPasswordKey + info.name, new String(info.password));

		setSetting(targetUseSshKey + info.name, info.tunnelEnabled ? "1" : "0");
		setSetting(targetSshHostKey + info.name, info.tunnelHost);
		setSetting(targetSshPortKey + info.name, String.valueOf(info.tunnelPort));
		setSetting(targetSshUsernameKey + info.name, info.tunnelUser);
		// Written as "key" or "password", the two values that getConnectionInfo maps back to
		// AuthType.
		setSetting(targetSshAuthTypeKey + info.name, AuthType.KEY.equals(info.authType) ? "key" : "password");
		setSecureSetting(targetSshPasswordKey + info.name, new String(info.tunnelPassword));
		setSetting(targetSshPrivateKeyFileKey + info.name, info.keyFile);
		setSecureSetting(targetSshKeyPassphraseKey + info.name, new String(info.keyPassphrase));
	}
	
	/** Set name of selected database connection info. */
	public final void setSelectedConnectionName(String name) {
		setSetting(selectedConnectionKey, name);
	}

	/** Get the selected database connection info, or a default one if none is selected. */
	public final ConnectionInfo2 getSelectedConnectionInfo() {
		// If the stored name has no saved entries, getConnectionInfo fills in its defaults, e.g.
		// "localhost" and 3306.
		String name = getSetting(selectedConnectionKey);
		if (name == null) {
			return ConnectionInfo2.createDefault();
		} else {
			return getConnectionInfo(name);
		}
	}

	// application locale values
	public final Locale getLocale(boolean useDefault) {
		String locstr = getSetting(localeKey);
		if (locstr == null) {
			if (useDefault) {
				locstr = "en_US";
			}
			else
				return null;
		}
		String[] pieces = locstr.split("_", -1);
		return new Locale(pieces[0], pieces[1]);
	}
	
	public final void setLocale(Locale loc) {
		// Stored as language and country joined by "_", for example "de_DE", which getLocale
		// splits apart again.
		String sLoc = loc.getLanguage() + "_" + loc.getCountry();
		setSetting(localeKey, sLoc);
	}

	// data retention timeframe values
	public final void setDataRetentionTimeframe(long timeframe) {
		setSetting(dataRetentionTimeframeKey, String.valueOf(timeframe));
	}

	public final long getDataRetentionTimeframe() {
		// The default is one day in milliseconds: 1000 * 60 * 60 * 24 = 86,400,000, which still
		// fits in int arithmetic.
		return Long.parseLong(getSettingOrDefault(dataRetentionTimeframeKey, String.valueOf(1000 * 60 * 60 * 24)));
	}
}
