// Stand-in for the app's Parse server (see BackendServer): an error answered the Parse way,
// {"code": code, "error": message} with a 4xx status, which the Parse SDK raises as a
// ParseException with that code.
package backend;

public class BackendError extends Exception {
    private final int code;

    public BackendError(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
