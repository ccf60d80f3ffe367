package unnamed;

/**
 * Another name for {@link TaskRunner}.
 */
public final class ThreadUtils extends TaskRunner {
}
