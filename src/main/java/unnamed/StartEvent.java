package unnamed;

/**
 * Published to show the changelog.
 */
public final class StartEvent {
}
