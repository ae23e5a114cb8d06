package caller;

/**
 * Thrown by the server when a user acts on data that belongs to another supervisor; it travels
 * back to the client as the reply and is thrown again there.
 */
public class NoPermissionException extends Exception {
	static final long serialVersionUID = 1L;

	public NoPermissionException(String message) {
		super(message);
	}
}
