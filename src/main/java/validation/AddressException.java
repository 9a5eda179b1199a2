package validation;

/** A store address that HostSettings refuses; the message is shown on the form. */
public final class AddressException extends Exception {
    public AddressException(String message) {
        super(message);
    }
}
