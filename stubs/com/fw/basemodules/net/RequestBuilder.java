// Stand-in for the SDK's HTTP request builder, doing real HTTP. Without a converter the
// parameters go in the query string of a GET; with one they are the form body of a POST;
// buildWithBody posts the JSON body with the parameters in the query. The Java system property
// basemodules.server, when set, replaces the scheme, host and port of every request.
package com.fw.basemodules.net;

import android.content.Context;

import com.fw.basemodules.ApiConstants;
import com.fw.basemodules.AppInfoProvider;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import lib.http.client.core.HttpResponse;
import lib.http.client.core.RequestConverter;
import lib.http.json.JsonException;
import lib.http.json.JsonObject;

public class RequestBuilder {
    private final String baseUrl;
    private String path = "";
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, Object> params = new LinkedHashMap<>();
    private final JsonObject body = new JsonObject();
    private RequestConverter converter;

    private RequestBuilder(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public static RequestBuilder create(Context context, String baseUrl) {
        return new RequestBuilder(baseUrl);
    }

    public static RequestBuilder create(Context context, String baseUrl, ApiConstants.ServerType type) {
        return new RequestBuilder(baseUrl);
    }

    public static RequestBuilder create(Context context, Map<String, String> params) {
        RequestBuilder builder = new RequestBuilder(AppInfoProvider.getInstance(context).getHost());
        builder.params.putAll(params);
        return builder;
    }

    public void setConverter(RequestConverter converter) {
        this.converter = converter;
    }

    public void setHeader(String name, Object[] values) {
        StringBuilder value = new StringBuilder();
        for (Object v : values) {
            if (value.length() > 0) value.append(',');
            value.append(v);
        }
        headers.put(name, value.toString());
    }

    public void addHeaders(Map<String, String> more) {
        headers.putAll(more);
    }

    public RequestBuilder setPath(String path) {
        this.path = path;
        return this;
    }

    public RequestBuilder addParam(String name, Object value) {
        params.put(name, value);
        return this;
    }

    public RequestBuilder setBody(String name, Object value) {
        try {
            body.put(name, value);
        } catch (JsonException e) {
            e.printStackTrace();
        }
        return this;
    }

    public HttpResponse build() {
        if (converter == null) {
            return send("GET", url(true), null, null);
        }
        return send("POST", url(false), converter.getContentType(), RequestConverter.encode(params));
    }

    public HttpResponse buildWithBody() {
        return send("POST", url(true), "application/json", body.toString());
    }

    private String url(boolean withQuery) {
        String url = baseUrl.replaceAll("/+$", "") + "/" + path.replaceAll("^/+", "");
        String server = System.getProperty("basemodules.server");
        if (server != null && !server.isEmpty()) {
            url = server.replaceAll("/+$", "") + url.replaceFirst("^[a-zA-Z]+://[^/]*", "");
        }
        if (withQuery && !params.isEmpty()) {
            url += "?" + RequestConverter.encode(params);
        }
        return url;
    }

    /** A request that cannot be sent or read gives null. */
    private HttpResponse send(String method, String url, String contentType, String content) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod(method);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (content != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                OutputStream out = connection.getOutputStream();
                out.write(content.getBytes("UTF-8"));
                out.close();
            }
            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
                in.close();
            }
            return new HttpResponse(status, bytes.toString("UTF-8"));
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }
}
