/*
 * Queries a tag for a case id against a fixed collector host, not the app's configured host, and
 * attaches the client-info header. Unlike the other requests here, the body is parsed as JSON as
 * it stands, with no -15 shift. Nothing is read from a locator, and failures return null.
 */
package com.fenvidor.puzzle.game.connect.service;

import android.content.Context;
import android.text.TextUtils;

import com.fw.basemodules.ApiConstants.ServerType;
import com.fw.basemodules.net.ApiRequest;
import com.fw.basemodules.net.RequestBuilder;
import com.fw.basemodules.util.StringCodec;

import lib.http.cache.ServiceLocator;
import lib.http.json.JsonObject;
import lib.http.client.core.HttpResponse;
import lib.http.client.core.RequestConverter;

public class TagQueryRequest extends ApiRequest<JsonObject> {
    public TagQueryRequest(Context context) {
        super(context, "tag/query");
    }

    @Override
    protected JsonObject parseFromLocator(ServiceLocator locator, String api, String... args) {
        return null;
    }

    @Override
    protected HttpResponse buildRequest(String hostKey, String api, String... args) {
        // The host is fixed and does not come from AppInfoProvider.
        RequestBuilder builder = RequestBuilder.create(context,"https://collector.example",ServerType.BASE_IF);

        RequestConverter converter = new RequestConverter();
        builder.setConverter(converter);
        builder.setHeader(StringCodec.decode("WC1Qb3dlci1CeQ==","utf8"),new Object[]{ ClientInfoBuilder.buildEncodedInfo(context) });
        // args[0] is the case id and must be present.
        RequestBuilder requestBuilder = builder.setPath(api).addParam("caseid",args[0]);
        return requestBuilder.build();
    }

    @Override
    protected JsonObject parseResponse(HttpResponse rp, String hostKey, String... parms) {
        try {
            if (rp != null && rp.getBody() != null) {
                String body = (String) rp.getBody();
                if (!TextUtils.isEmpty(body)) {
                    // No shift is applied here, so the reply must be plain JSON text.
                    JsonObject json = new JsonObject(body);
                    return json;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }
}
