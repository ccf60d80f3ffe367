package unnamed;

/**
 * Published to delete the recorded data of the selected time range.
 */
public final class ChangeEvent2 {
}
