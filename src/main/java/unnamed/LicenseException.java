package unnamed;

/**
 * A licence key or licence text that is malformed, refused by the licence server or not valid for
 * this machine. The message is shown to the user.
 */
public class LicenseException extends Exception {

    public LicenseException(String message) {
        super(message);
    }
}
