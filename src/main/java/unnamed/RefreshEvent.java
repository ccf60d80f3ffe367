package unnamed;

/**
 * Published to show the About dialog.
 */
public final class RefreshEvent {
}
