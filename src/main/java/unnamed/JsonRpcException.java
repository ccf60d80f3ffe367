package unnamed;

/**
 * A JSON-RPC call that got no usable answer: no connection, an HTTP status other than 200 or a
 * reply that is not a JSON object.
 */
public class JsonRpcException extends RuntimeException {

    public JsonRpcException(String message) {
        super(message);
    }
}
