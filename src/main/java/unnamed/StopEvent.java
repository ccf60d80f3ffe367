package unnamed;

/**
 * Published to start recording.
 */
public final class StopEvent {
}
