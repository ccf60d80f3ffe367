package unnamed;

/**
 * How the SSH tunnel authenticates: with a private key file or with a password.
 */
public enum AuthType {
    KEY,
    PASSWORD;
}
