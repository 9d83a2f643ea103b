// Stand-in for the SDK's JSON error.
package lib.http.json;

public class JsonException extends Exception {
    public JsonException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
