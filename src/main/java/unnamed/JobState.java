package unnamed;

/**
 * Run state of the updater (SessionInfo); FINISHED is fired whenever a check or a download ends.
 */
public enum JobState {
    RUNNING,
    FINISHED;
}
