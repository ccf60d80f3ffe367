package unnamed;

/**
 * Unchecked failure of the bean container.
 */
public class AppException2 extends RuntimeException {

    public AppException2(String message) {
        super(message);
    }

    public AppException2(String message, Throwable cause) {
        super(message, cause);
    }
}
