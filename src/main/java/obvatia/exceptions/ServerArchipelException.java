package obvatia.exceptions;

/**
 * Raised by the business classes when a value cannot be used.
 */
public class ServerArchipelException extends Exception {
    public ServerArchipelException(String message) {
        super(message);
    }
}
