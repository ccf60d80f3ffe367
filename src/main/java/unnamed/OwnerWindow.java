package unnamed;

/**
 * Published to open the line chart settings dialog (the toolbar's line chart settings button).
 */
public final class OwnerWindow {
}
