// Stand-in for the SDK's request converter: parameters as a URL-encoded form.
package lib.http.client.core;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class RequestConverter {
    public String getContentType() {
        return "application/x-www-form-urlencoded";
    }

    public static String encode(Map<String, Object> params) {
        StringBuilder out = new StringBuilder();
        try {
            for (Map.Entry<String, Object> param : params.entrySet()) {
                if (out.length() > 0) out.append('&');
                out.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return out.toString();
    }
}
