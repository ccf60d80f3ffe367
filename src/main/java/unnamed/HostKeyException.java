/*
 * IOException that carries the host key and the reason verification failed. Its message is chosen
 * from the reason: a localized not-known text for NEW, a localized changed text for CHANGED, and a
 * fixed English text for anything else, including null.
 */
package unnamed;

import java.io.IOException;

/**
 * Thrown when verification of the SSH server's host key fails.
 */
public final class HostKeyException extends IOException {

    public ChangeType reason;

    public NameSet key;

    public HostKeyException(NameSet key, ChangeType reason) {
        // equals is called on the constants, so a null reason falls through to the fixed text
        // instead of throwing.
        super(ChangeType.NEW.equals(reason)
                ? Messages.getString("err.sshservernotknown")
                : ChangeType.CHANGED.equals(reason)
                ? Messages.getString("err.sshserverchanged")
                : "Unknown error during server host key verification."
            );
        this.key = key;
        this.reason = reason;
    }

    public final NameSet getKey() {
        return key;
    }

    private static String describeReason(ChangeType reason) {
        if(ChangeType.NEW.equals(reason)) {
            return Messages.getString("err.sshservernotknown");
        } else if(ChangeType.CHANGED.equals(reason)) {
            return Messages.getString("err.sshserverchanged");
        } else {
            return "Unknown error during server host key verification.";
        }

    }

    public final ChangeType getReason() {
        return reason;
    }
}
