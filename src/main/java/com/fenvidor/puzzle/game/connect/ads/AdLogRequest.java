package com.fenvidor.puzzle.game.connect.ads;

import android.content.Context;

import com.fw.basemodules.ModuleConfig;
import com.fw.basemodules.ad.remote.AdRequestHeaders;
import com.fw.basemodules.request.ApiRequest;
import com.fw.basemodules.request.RequestBuilder;
import com.fw.basemodules.util.StringCodec;
import com.fenvidor.puzzle.game.connect.service.ClientInfoBuilder;
import com.fenvidor.puzzle.game.connect.util.AdConfigKeys;

import lib.net.base.ServiceLocator;
import lib.net.http.model.HttpResponse;
import lib.net.json.JsonArray;
import lib.net.json.JsonException;
import lib.net.json.JsonObject;

/**
 * Posts a batch of ad log entries wrapped as {"data": [...]} to the log base URL. Errors and
 * responses end quietly and return nothing.
 */
public class AdLogRequest extends ApiRequest {
    public static final String baseUrl = AdConfigKeys.logBaseUrl;
    private JsonObject payload;

    public AdLogRequest(Context context, JsonArray data) {
        super(context, "log/foobar");

        // If the put fails, payload is still an object, just without "data", and is still sent.
        try {
            payload = new JsonObject();
            payload.put("data", data);
        } catch (JsonException je) {
            je.printStackTrace();
        }
    }

    /**
     * A failed post is dropped here and not retried.
     */
    @Override
    protected Void handleError(ServiceLocator payload, String requestPath, String... headers) {
        return null;
    }

    @Override
    protected HttpResponse buildRequest(String verb, String pathTemplate, String... headers) {
        RequestBuilder builder = RequestBuilder.create(
                context,
                baseUrl,
                ModuleConfig.ServerType.BASE_IF
        );

        builder.addHeaders(new AdRequestHeaders());

        // The header value is rebuilt from the context on every request.
        builder.addHeader(
                StringCodec.decode("WC1Qb3dlci1CeQ==", "utf8"),
                new Object[]{ClientInfoBuilder.buildEncodedInfo(context)}
        );

        HttpResponse result = builder.setPath(pathTemplate)
                .addParam("appid", "YOUR_APP_ID")
                .putBody("data", payload)
                .build();

        return result;
    }

    @Override
    protected Void handleResponse(HttpResponse responseMessage, String responseBody, String... echoData) {
        try {
            // A null response or null data returns early. A non-object body fails the cast and
            // lands in the catch below.
            if (null == responseMessage || null == responseMessage.getData()) {
                return null;
            }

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
