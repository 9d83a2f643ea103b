// Stand-in for the SDK's HTTP response: the status code and the body text.
package lib.http.client.core;

import lib.http.json.JsonObject;

public class HttpResponse {
    private final int statusCode;
    private final String body;

    public HttpResponse(int statusCode, String body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public Object getBody() {
        return body;
    }

    /** The body as a JSON object, or null when it is not one. */
    public Object getData() {
        try {
            return new JsonObject(body);
        } catch (Exception e) {
            return null;
        }
    }
}
