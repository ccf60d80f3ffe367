package unnamed;

/**
 * Published to open the line chart settings dialog (the toolbar's reset button).
 */
public final class OwnerWindow {
}
