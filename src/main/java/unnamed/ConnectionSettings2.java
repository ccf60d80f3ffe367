package unnamed;

/**
 * Connection settings plus an optional tunnel setup. The char arrays are kept by reference, so
 * later changes to the caller's array show up here.
 */
public class ConnectionSettings2 {
    
    public String host;
    public int port;
    public String username;
    public char[] password;
    
    // SSH Configuration
    /** Does the connection use an SSH tunnel? */
    public boolean tunnelEnabled = false;
    public String tunnelHost = "";
    public int tunnelPort = 22;
    public String tunnelUser = "";
    public AuthType authType = AuthType.PASSWORD;
    
    // SSH Credentials (Depends on AuthType)
    public char[] tunnelPassword = new char[0];

    // Private Key File and Passphrase
    /** The private key file to be used if key-based tunneling is applicable */
    public String keyFile = "";

    /** The passphrase for the private key file. */
    public char[] keyPassphrase = new char[0];
  
    public ConnectionSettings2() {
    }

    public ConnectionSettings2(String host, int port, String username, char[] password) {
        this.host = host;
        this.port = port;
        this.username = username;
        this.password = password;
        // The tunnel fields keep their defaults here: empty host and user, port 22, password auth.
        this.tunnelEnabled = false;
    }
    
    /**
     * Switches to a password tunnel and clears the key file and passphrase, so nothing from an
     * earlier key setup is left behind.
     */
    public final void configurePassword(String hostname, int port, String username, char[] password) {
        this.tunnelEnabled = true;
        tunnelHost = hostname;
        tunnelPort = port;
        tunnelUser = username;
        setAuthType(AuthType.PASSWORD);
        tunnelPassword = password;
        keyFile = "";
        keyPassphrase = new char[0];
    }
    
    /**
     * Switches to a key tunnel and empties the tunnel password; the passphrase array is stored as
     * given.
     */
    public final void configureKey(String hostname, int port, String username, String keyFile, char[] passPhrase) {
        this.tunnelEnabled = true;
        tunnelHost = hostname;
        tunnelPort = port;
        tunnelUser = username;
        setAuthType(AuthType.KEY);
        tunnelPassword = new char[0];
        this.keyFile = keyFile;
        this.keyPassphrase = passPhrase;
    }

    /**
     * Get the host.
     * @return the host
     */
    public final String getHost() {
        return this.host;
    }

    /**
     * Set the host.
     * @param host the host to set
     */
    public final void setHost(String host) {
        this.host = host;
    }

    /**
     * Get the port.
     * @return the port
     */
    public final int getPort() {
        return this.port;
    }

    /**
     * Set the port.
     * @param port the port to set
     */
    public final void setPort(int port) {
        this.port = port;
    }

    /**
     * Get the username.
     * @return the username
     */
    public final String getUsername() {
        return this.username;
    }

    /**
     * Set the username.
     * @param username the username to set
     */
    public final void setUsername(String username) {
        this.username = username;
    }

    /**
     * Get the password.
     * @return the password
     */
    public final char[] getPassword() {
        return this.password;
    }

    /**
     * Set the password.
     * @param password the password to set
     */
    public final void setPassword(char[] password) {
        this.password = password;
    }

    /**
     * Check whether tunneling is enabled for this connection.
     * @return <code>true</code> if tunneling is enabled
     */
    public final boolean isTunnelEnabled() {
        return this.tunnelEnabled;
    }

    /**
     * Set whether tunneling is enabled for this connection.
     * @param tunnelingEnabled <code>true</code> to enable tunneling
     */
    public final void setTunnelEnabled(boolean tunnelingEnabled) {
        this.tunnelEnabled = tunnelingEnabled;
    }

    /**
     * Get the tunnel host.
     * @return the tunnel host
     */
    public final String getTunnelHost() {
        return this.tunnelHost;
    }

    /**
     * Set the tunnel host.
     * @param tunnelHost the tunnel host to set
     */
    public final void setTunnelHost(String tunnelHost) {
        this.tunnelHost = tunnelHost;
    }

    /**
     * Get the tunnel port.
     * @return the tunnel port
     */
    public final int getTunnelPort() {
        return this.tunnelPort;
    }

    /**
     * Set the tunnel port.
     * @param tunnelPort the tunnel port to set
     */
    public final void setTunnelPort(int tunnelPort) {
        this.tunnelPort = tunnelPort;
    }

    /**
     * Get the tunnel user.
     * @return the tunnel user
     */
    public final String getTunnelUser() {
        return this.tunnelUser;
    }

    /**
     * Set the tunnel user.
     * @param tunnelUser the tunnel user to set
     */
    public final void setTunnelUser(String tunnelUser) {
        this.tunnelUser = tunnelUser;
    }

    /**
     * Get the authentication type.
     * @return an {@link AuthType} enum value representing the authentication type
     */
    public final AuthType getAuthType() {
        return this.authType;
    }

    /**
     * Set the authentication type.
     * @param authType an {@link AuthType} enum value representing the authentication type
     */
    public final void setAuthType(AuthType authType) {
        // Null is rejected, so authType always holds a value and callers can branch on it without
        // a null check.
        if (authType == null) {
            throw new IllegalArgumentException("AuthType may not be null");
        }
        this.authType = authType;
    }

    /**
     * Get the tunnel password.
     * @return the tunnel password
     */
    public final char[] getTunnelPassword() {
        return this.tunnelPassword;
    }

    /**
     * Set the tunnel password.
     * @param tunnelPassword the tunnel password to set
     */
    public final void setTunnelPassword(char[] tunnelPassword) {
        this.tunnelPassword = tunnelPassword;
    }

    /**
     * Get the key file.
     * @return the key file
     */
    public final String getKeyFile() {
        return this.keyFile;
    }

    /**
     * Set the key file.
     * @param keyFile the key file to set
     */
    public final void setKeyFile(String keyFile) {
        this.keyFile = keyFile;
    }

    /**
     * Get the key file passphrase.
     * @return the key file passphrase
     */
    public final char[] getKeyPassphrase() {
        return this.keyPassphrase;
    }

    /**
     * Set the key file passphrase.
     * @param keyPassphrase the key file passphrase to set
     */
    public final void setKeyPassphrase(char[] keyPassphrase) {
        this.keyPassphrase = keyPassphrase;
    }
}
