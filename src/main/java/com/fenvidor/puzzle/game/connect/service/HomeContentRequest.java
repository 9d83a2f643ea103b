/*
 * Fetches content from the base server. buildRequest sets the host from AppInfoProvider, a
 * converter, one header carrying encoded client info, and the api path passed in. parseResponse
 * runs the reply body through ShiftCipher and parses it into a JsonObject. parseFromLocator always
 * returns null, so the locator route yields nothing.
 */
package com.fenvidor.puzzle.game.connect.service;

import android.content.Context;
import android.text.TextUtils;

import com.fw.basemodules.AppInfoProvider;
import com.fw.basemodules.ApiConstants.ServerType;
import com.fw.basemodules.net.ApiRequest;
import com.fw.basemodules.net.RequestBuilder;
import com.fw.basemodules.util.ShiftCipher;
import com.fw.basemodules.util.StringCodec;

import lib.http.cache.ServiceLocator;
import lib.http.json.JsonObject;
import lib.http.client.core.HttpResponse;
import lib.http.client.core.RequestConverter;

/**
 * Calls the path with no parameters besides the encoded client info header, and returns the parsed
 * JSON body or null.
 */
public class HomeContentRequest extends ApiRequest<JsonObject> {
    public HomeContentRequest(Context context) {
        super(context, "cont/ulct");
    }

    @Override
    protected JsonObject parseFromLocator(ServiceLocator locator, String api, String... args) {
        return null;
    }

    @Override
    protected HttpResponse buildRequest(String hostKey, String api, String... args) {
        String host = AppInfoProvider.getInstance(context).getHost();
        RequestBuilder builder = RequestBuilder.create(context,host,ServerType.BASE_IF);

        RequestConverter converter = new RequestConverter();
        builder.setConverter(converter);
        // The header name is decoded from a stored string on each call. Its value is a one-element
        // array holding the client info built for this context.
        builder.setHeader(StringCodec.decode("WC1Qb3dlci1CeQ==","utf8"), new Object[]{ClientInfoBuilder.buildEncodedInfo(context) });
        RequestBuilder requestBuilder = builder.setPath(api);
        return requestBuilder.build();
    }

    /**
     * A null response, an empty body or a parse failure all return null without logging.
     */
    @Override
    protected JsonObject parseResponse(HttpResponse rp, String hostKey, String... parms) {
        try {
            if (rp != null && rp.getBody() != null) {
                String body = (String) rp.getBody();
                if (!TextUtils.isEmpty(body)) {
                    // The body goes through ShiftCipher with offset -15 before JSON parsing.
                    // Malformed text makes the JsonObject constructor throw, and the catch below
                    // turns that into null.
                    body = ShiftCipher.shift(body, -15);
                    JsonObject json = new JsonObject(body);
                    return json;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }
}
