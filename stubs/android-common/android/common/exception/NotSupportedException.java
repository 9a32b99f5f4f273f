// Replacement for the maker's android.common library: an unchecked "value not supported here" error.
package android.common.exception;

public class NotSupportedException extends RuntimeException {
    public NotSupportedException(String where, String message) {
        super(where + ": " + message);
    }
}
