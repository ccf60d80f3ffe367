package unnamed;

/**
 * Published by File > Exit to ask for confirmation and end the program.
 */
public final class ExitEvent {
}
