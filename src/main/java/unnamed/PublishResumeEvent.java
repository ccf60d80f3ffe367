package unnamed;

/**
 * Published to end the program without asking (licence abort, restart after a new key).
 */
public final class PublishResumeEvent {
}
