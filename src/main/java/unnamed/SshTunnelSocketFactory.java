/*
 * Gives the MySQL JDBC driver a socket that runs through an SSH tunnel. connect reads the ssh*
 * entries from the driver's connection properties and opens an SSH session whose host key is
 * checked against a known-hosts file. It then authenticates by password or private key and opens a
 * forwarded stream to the requested database host and port. The resulting TunnelSocket is stored
 * in the tunnel field, and both handshake hooks return that same socket, so they return null until
 * connect has succeeded. Failures after the session exists close it before the exception
 * propagates.
 */
package unnamed;

import com.mysql.jdbc.SocketFactory;
import com.trilead.ssh2.Connection;
import com.trilead.ssh2.ConnectionInfo;
import com.trilead.ssh2.LocalStreamForwarder;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Properties;

import org.apache.log4j.Logger;

public class SshTunnelSocketFactory implements SocketFactory {
    final Logger logger = Logger.getLogger(this.getClass());
    /**
     * Property names read from the Properties passed to connect. All are required except the key
     * passphrase; sshPassword and sshPrivateKeyFile are each required only for their own auth
     * type.
     */
    private static String HOST_KEY = "sshHost";
    private static String PORT_KEY = "sshPort";
    private static String USERNAME_KEY = "sshUsername";
    private static String PASSWORD_KEY = "sshPassword";
    private static String AUTH_TYPE_KEY = "sshAuthType";
    private static String PRIVATE_KEY_FILE_KEY = "sshPrivateKeyFile";
    private static String KNOWN_HOSTS_FILE_KEY = "sshKnownHostsFile";
    private static String KEY_PASSPHRASE_KEY = "sshKeyPassphrase";
    /**
     * The only sshAuthType values accepted, compared case-sensitively; "password" is also passed
     * to the server as the SSH method name.
     */
    private static String KEY_AUTH_TYPE = "key";
    private static String PASSWORD_AUTH_TYPE = "password";
    private TunnelSocket tunnel;

    public Socket afterHandshake() {
        return this.tunnel;
    }

    public Socket beforeHandshake() {
        return this.tunnel;
    }

    public Socket connect(String host, int portNumber, Properties props) throws IOException {
        String sshHost = getRequiredProperty(HOST_KEY, props);
        // Only checks presence, so a missing port reports "must be set" while a non-number gets
        // its own message below.
        getRequiredProperty(PORT_KEY, props);

        int sshPort;
        try {
            sshPort = Integer.parseInt(props.getProperty(PORT_KEY));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Port must be a number");
        }

        String sshUsername = getRequiredProperty(USERNAME_KEY, props);
        String authType = getRequiredProperty(AUTH_TYPE_KEY, props);
        String knownHostsFile = getRequiredProperty(KNOWN_HOSTS_FILE_KEY, props);
        // The known-hosts file is checked before the auth type, so a missing file is reported even
        // when the type is also wrong.
        if (!(new File(knownHostsFile)).exists()) {
            throw new IllegalArgumentException("The known hosts file " + knownHostsFile + " does not exist or is not readable.");
        } else if (!PASSWORD_AUTH_TYPE.equals(props.getProperty(AUTH_TYPE_KEY)) && !KEY_AUTH_TYPE.equals(props.getProperty(AUTH_TYPE_KEY))) {
            throw new IllegalArgumentException(AUTH_TYPE_KEY + " must be set to " + KEY_AUTH_TYPE + " or " + PASSWORD_AUTH_TYPE);
        } else {
            String sshPassword = null;
            String privateKeyFile = null;
            String keyPassphrase = null;
            if (PASSWORD_AUTH_TYPE.equals(props.getProperty(AUTH_TYPE_KEY))) {
                sshPassword = getRequiredProperty(PASSWORD_KEY, props);
            } else {
                privateKeyFile = getRequiredProperty(PRIVATE_KEY_FILE_KEY, props);
                // The passphrase is optional and defaults to the empty string.
                keyPassphrase = props.getProperty(KEY_PASSPHRASE_KEY, "");
            }

            SshConnection conn = null;

            try {
                conn = new SshConnection(sshHost, sshPort);

                try {
                    // Both the TCP connect and the key exchange get 10000 ms, and later socket
                    // reads also time out after 10000 ms.
                    conn.connect(new KnownHostsVerifier(knownHostsFile), 10000, 10000);
                    conn.setSocketTimeout(10000);
                } catch (HostKeyException e) {
                    throw e;
                } catch (IOException e) {
                    Throwable rootCause;
                    if ((rootCause = ExceptionUtil.rootCause(e)) instanceof HostKeyException) {
                        throw (HostKeyException)rootCause;
                    }

                    this.logger.info("Failed to connect to " + sshHost + ":" + sshPort + " - " + e.getMessage(), e);
                    // The new exception keeps only the message text; the full stack trace was
                    // logged at info just above.
                    throw new IOException(Messages.format("err.sshconnfailed", sshHost, sshPort) + " - " + e.getMessage());
                }

                if (this.logger.isDebugEnabled()) {
                    this.logger.debug("ssh details " + describeConnection(conn.getConnectionInfo()));
                }

                boolean auth;
                // Uses the password method when the server lists it; otherwise falls back to
                // keyboard-interactive, with PasswordChallenge given the same password.
                if (PASSWORD_AUTH_TYPE.equals(authType)) {
                    if (conn.isAuthMethodAvailable(sshUsername, PASSWORD_AUTH_TYPE)) {
                        try {
                            auth = conn.authenticateWithPassword(sshUsername, sshPassword);
                        } catch (IOException e) {
                            throw new IOException("Unexpected error during ssh password authentication - " + e.getMessage());
                        }
                    } else {
                        if (!conn.isAuthMethodAvailable(sshUsername, "keyboard-interactive")) {
                            throw new IOException(Messages.format("err.sshpasswordauthnotsupported", sshHost));
                        }

                        // Shared with PasswordChallenge: if it holds text when authentication
                        // throws, that exception is rethrown as is instead of being wrapped.
                        StringBuilder errors = new StringBuilder();

                        try {
                            auth = conn.authenticateWithKeyboardInteractive(sshUsername, new PasswordChallenge(this, sshPassword, errors, sshHost));
                        } catch (IOException e) {
                            if (errors.length() > 0) {
                                throw e;
                            }

                            this.logger.debug(e);
                            throw new IOException("Unexpected error during ssh password keyboard interactive authentication - " + e.getMessage());
                        }
                    }

                    // A false result means the server refused the credentials; the methods it
                    // still offers go to the debug log.
                    if (!auth) {
                        this.logger.debug("Password-based auth failed. Remaining methods are " + Arrays.asList(conn.getRemainingAuthMethods(sshUsername)).toString());
                        throw new IOException(Messages.getString("err.sshinvalidusernamepass"));
                    }
                } else {
                    if (!conn.isAuthMethodAvailable(sshUsername, "publickey")) {
                        throw new IOException(Messages.format("err.sshkeyauthnotsupported", sshHost));
                    }

                    try {
                        // The private key is read from the file path with the passphrase, which is
                        // empty when none was supplied.
                        auth = conn.authenticateWithPublicKey(sshUsername, new File(privateKeyFile), keyPassphrase);
                    } catch (IOException e) {
                        throw new IOException(Messages.getString("err.sshkeyunexpectederror") + " - " + e.getMessage());
                    }

                    if (!auth) {
                        this.logger.debug("Key-based auth failed. Remaining methods are " + Arrays.asList(conn.getRemainingAuthMethods(sshUsername)).toString());
                        throw new IOException(Messages.format("err.sshkeynotaccepted", sshHost));
                    }
                }

                // A server can accept one method yet demand another before login completes; that
                // multi-step case is rejected.
                if (!conn.isAuthenticationComplete()) {
                    throw new IOException("Failed to authenticate, the server requires multiple authentication steps, but currently only single step is supported.");
                } else {
                    LocalStreamForwarder sf = null;

                    try {
                        // The SSH server resolves the target host and port, so "localhost" means
                        // the SSH server's own machine.
                        sf = conn.createLocalStreamForwarder(host, portNumber);
                    } catch (IOException e) {
                        // SSH servers that forbid TCP forwarding refuse the channel with this
                        // reason, which gets an extra explanatory message.
                        if (e.getMessage() != null && e.getMessage().indexOf("SSH_OPEN_ADMINISTRATIVELY_PROHIBITED") >= 0) {
                            throw new IOException(Messages.format("err.sshtunnelfailed", host, portNumber) + " " + Messages.getString("err.sshtunnelfailed.prohibited") + " - " + e.getMessage());
                        } else {
                            throw new IOException(Messages.format("err.sshtunnelfailed", host, portNumber) + " - " + e.getMessage());
                        }
                    }

                    this.tunnel = new TunnelSocket(conn, sf);
                    return this.tunnel;
                }
            } catch (IOException e) {
                closeQuietly(conn);
                throw e;
            } catch (RuntimeException e) {
                closeQuietly(conn);
                throw e;
            }
        }
    }

    /**
     * Lists the negotiated algorithms and the key-exchange count as name=value pairs in a
     * bracketed, comma-separated string for the debug log.
     */
    private static String describeConnection(ConnectionInfo info) {
        ArrayList parts = new ArrayList();
        parts.add("clientToServerCryptoAlgorithm=" + info.clientToServerCryptoAlgorithm);
        parts.add("clientToServerMACAlgorithm=" + info.clientToServerMACAlgorithm);
        parts.add("keyExchangeAlgorithm=" + info.keyExchangeAlgorithm);
        parts.add("keyExchangeCounter=" + info.keyExchangeCounter);
        parts.add("serverHostKeyAlgorithm=" + info.serverHostKeyAlgorithm);
        parts.add("serverToClientCryptoAlgorithm=" + info.serverToClientCryptoAlgorithm);
        parts.add("serverToClientMACAlgorithm=" + info.serverToClientMACAlgorithm);
        return parts.toString();
    }

    /**
     * For example {"password", "publickey"} becomes "[password, publickey]".
     */
    static String joinArray(String[] array) {
         return Arrays.asList(array).toString();
     }

    /**
     * Accepts null and swallows close errors, so the exception being handled stays the one thrown.
     */
    private static void closeQuietly(Connection conn) {
        if (conn != null) {
            try {
                conn.close();
            } catch (Exception e) {
                // ignored, the connection is being discarded
            }
        }

    }

    /**
     * Only an absent key fails; an empty string is returned as is.
     */
    private static String getRequiredProperty(String key, Properties props) {
        String value = props.getProperty(key);
        if (value == null) {
            throw new IllegalArgumentException(key + " must be set");
        } else {
            return value;
        }
    }
}
