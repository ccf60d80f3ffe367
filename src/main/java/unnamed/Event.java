package unnamed;

/**
 * Published to stop recording.
 */
public final class Event {
}
