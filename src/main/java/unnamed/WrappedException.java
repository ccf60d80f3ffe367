package unnamed;

/**
 * Wraps another throwable in a checked exception.
 *
 */
public final class WrappedException extends Exception {

	/**
	 * Lets any throwable pass through code that declares only checked exceptions.
	 */
	public WrappedException(Throwable cause) {
		super(cause);
	}
}
