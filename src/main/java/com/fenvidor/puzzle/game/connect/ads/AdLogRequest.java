/*
 * Posts a batch of ad log entries to the endpoint under logBaseUrl, with the caller's array placed
 * as the "data" field of a JSON body. The constructor builds the payload. buildRequest assembles
 * the headers, the api path, the appid parameter and the body. parseResponse yields nothing, so
 * the request is used only for its side effect of sending.
 */
package com.fenvidor.puzzle.game.connect.ads;

import android.content.Context;

import com.fw.basemodules.ApiConstants;
import com.fw.basemodules.ad.remote.AdRequestHeaders;
import com.fw.basemodules.net.ApiRequest;
import com.fw.basemodules.net.RequestBuilder;
import com.fw.basemodules.util.StringCodec;
import com.fenvidor.puzzle.game.connect.service.ClientInfoBuilder;
import com.fenvidor.puzzle.game.connect.util.AdConfigKeys;

import lib.http.cache.ServiceLocator;
import lib.http.client.core.HttpResponse;
import lib.http.json.JsonArray;
import lib.http.json.JsonException;
import lib.http.json.JsonObject;

public class AdLogRequest extends ApiRequest<Void> {
    public static final String baseUrl = AdConfigKeys.logBaseUrl;
    private JsonObject payload;

    public AdLogRequest(Context context, JsonArray data) {
        super(context, "log/foobar");

        // payload is assigned before the put, so if the put fails it stays an empty object and
        // that empty object is sent as the body.
        try {
            payload = new JsonObject();
            payload.put("data", data);
        } catch (JsonException je) {
            je.printStackTrace();
        }
    }

    @Override
    protected Void parseFromLocator(ServiceLocator locator, String api, String... args) {
        return null;
    }

    @Override
    protected HttpResponse buildRequest(String hostKey, String api, String... args) {
        RequestBuilder builder = RequestBuilder.create(
                context,
                baseUrl,
                ApiConstants.ServerType.BASE_IF
        );

        builder.addHeaders(new AdRequestHeaders());

        // The header name is stored encoded and decoded at runtime as UTF-8. Its value is the
        // encoded client info built for this context.
        builder.setHeader(
                StringCodec.decode("WC1Qb3dlci1CeQ==", "utf8"),
                new Object[]{ClientInfoBuilder.buildEncodedInfo(context)}
        );

        // The path comes from the api argument, and the payload object goes in as the "data" body
        // field.
        HttpResponse result = builder.setPath(api)
                .addParam("appid", "YOUR_APP_ID")
                .setBody("data", payload)
                .buildWithBody();

        return result;
    }

    @Override
    protected Void parseResponse(HttpResponse responseMessage, String hostKey, String... args) {
        // Every branch returns null, including the one for any exception, because the result type
        // is Void.
        try {
            if (null == responseMessage || null == responseMessage.getData()) {
                return null;
            }

            // A getData value that is not a JsonObject throws ClassCastException here, which the
            // catch swallows.
            JsonObject jo = (JsonObject) responseMessage.getData();
            if (null == jo) {
                return null;
            }

            jo.opt("data");
        } catch (Exception e) {
        }
        return null;
    }
}
