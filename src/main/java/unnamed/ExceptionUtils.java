package unnamed;

/**
 * Another name for {@link ExceptionUtil}.
 */
public final class ExceptionUtils extends ExceptionUtil {
}
