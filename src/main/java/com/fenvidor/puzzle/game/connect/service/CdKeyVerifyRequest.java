/*
 * Verifies a key string with the app's configured host and returns the server's JSON reply.
 * buildRequest sends the key as the "cdkey" parameter, together with the client-info header built
 * by ClientInfoBuilder. parseResponse applies a shift of -15 to the body before parsing it.
 * Nothing is read back from a locator, and any failure comes back as null.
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

public class CdKeyVerifyRequest extends ApiRequest<JsonObject> {
    public CdKeyVerifyRequest(Context context) {
        super(context, "cdkey/verify");
    }

    @Override
    protected JsonObject parseFromLocator(ServiceLocator locator, String api, String... args) {
        // No cached value is read back for this request, so the locator result is always null.
        return null;
    }

    @Override
    protected HttpResponse buildRequest(String hostKey, String api, String... args) {
        String host = AppInfoProvider.getInstance(context).getHost();
        RequestBuilder builder = RequestBuilder.create(context,host,ServerType.BASE_IF);

        RequestConverter converter = new RequestConverter();
        builder.setConverter(converter);
        builder.setHeader(StringCodec.decode("WC1Qb3dlci1CeQ==","utf8"),new Object[]{ ClientInfoBuilder.buildEncodedInfo(context) });
        // args[0] must be present: an empty args array throws ArrayIndexOutOfBoundsException here.
        RequestBuilder requestBuilder = builder.setPath(api).addParam("cdkey",args[0]);
        return requestBuilder.build();
    }

    @Override
    protected JsonObject parseResponse(HttpResponse rp, String hostKey, String... parms) {
        try {
            if (rp != null && rp.getBody() != null) {
                String body = (String) rp.getBody();
                if (!TextUtils.isEmpty(body)) {
                    // The body must be in the shifted form: text that is not valid JSON after the
                    // -15 shift fails to parse, and the method returns null.
                    body = ShiftCipher.shift(body, -15);
                    JsonObject json = new JsonObject(body);
                    return json;
                }
            }
        } catch (Exception e) {
        }
        // Reached for a null response, a null or empty body, or any exception, which is swallowed
        // without logging.
        return null;
    }
}
