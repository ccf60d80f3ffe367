package unnamed;

/**
 * Published to open the recording settings dialog.
 */
public final class LoadEvent {
}
