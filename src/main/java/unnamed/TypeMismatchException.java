/*
 * ClassCastException subtype, constructed with or without a message.
 */
package unnamed;

public final class TypeMismatchException extends ClassCastException {
   	public TypeMismatchException() {
	}

	public TypeMismatchException(String message) {
		super(message);
	}
}
