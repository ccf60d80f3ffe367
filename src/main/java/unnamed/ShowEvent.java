package unnamed;

/**
 * Published to open the connection settings dialog.
 */
public final class ShowEvent {
}
