/*
 * Fetches a configuration message from a path held as an encoded string. It sends caller-given
 * key/value pairs as parameters, plus the client-info header. The shifted-back body is wrapped in
 * a RequestMessage and put in CacheStore for a year under the host key. parseFromLocator reads
 * that message type back from a ServiceLocator.
 */
package com.fenvidor.puzzle.game.connect.service;

import android.content.Context;
import android.text.TextUtils;

import com.fw.basemodules.net.ApiRequest;
import com.fw.basemodules.net.RequestBuilder;
import com.fw.basemodules.util.ShiftCipher;
import com.fw.basemodules.util.StringCodec;

import lib.http.cache.CacheStore;
import lib.http.cache.ServiceLocator;
import lib.http.json.JsonObject;
import lib.http.client.core.HttpResponse;
import lib.http.client.core.RequestConverter;

import com.fenvidor.puzzle.game.connect.proto.RequestMessages;

import java.util.HashMap;
import java.util.Map;

public class ConfigRequest extends ApiRequest<RequestMessages.RequestMessage> {
    /**
     * Decoded once when the class loads and used as the API path given to ApiRequest.
     */
    public final static String configPath = StringCodec.decode("Y29uZmlnL2dpcHM=","utf8");

    public ConfigRequest(Context context) {
        super(context, configPath);
    }

    @Override
    protected RequestMessages.RequestMessage parseFromLocator(ServiceLocator locator, String api, String... args) {
        return locator.get(RequestMessages.RequestMessage.class);
    }

    @Override
    protected HttpResponse buildRequest(String hostKey, String api, String... args) {
        // args are key/value pairs
        Map<String,String> params = new HashMap<>();
        // args are read in pairs. A trailing odd argument is dropped, so ("a","1","b") gives
        // {a=1}. A repeated key keeps its last value.
        for(int i=0;i+1<args.length;i=i+2){
            params.put(args[i],args[i+1]);
        }
        // Unlike the other requests here, the builder is created from the parameter map, with no
        // explicit host.
        RequestBuilder builder = RequestBuilder.create(context,params);
        RequestConverter converter = new RequestConverter();
        builder.setConverter(converter);
        builder.setHeader(StringCodec.decode("WC1Qb3dlci1CeQ==","utf8"),new Object[]{ ClientInfoBuilder.buildEncodedInfo(context) });
        RequestBuilder requestBuilder = builder.setPath(api);
        return requestBuilder.build();
    }

    @Override
    protected RequestMessages.RequestMessage parseResponse(HttpResponse rp, String hostKey, String... parms) {
        try {
            if (rp != null && rp.getBody() != null) {
                String body = (String) rp.getBody();
                if (!TextUtils.isEmpty(body)) {
                    body = ShiftCipher.shift(body, -15);
                    // The parsed object is not kept: parsing only checks that the text is valid
                    // JSON. A parse exception skips caching and the method returns null.
                    JsonObject json = new JsonObject(body);
                    RequestMessages.RequestMessage msg = new RequestMessages.RequestMessage();
                    // The message holds the decoded text, not the JsonObject.
                    msg.setValue(body);
                    // 31536000000 ms is 365 days (365 × 24 × 3600 × 1000). The extra key is an
                    // empty string, unlike LevelContentRequest, which passes the request params.
                    CacheStore.put("temp", 31536000000L,msg,hostKey,"");
                    return  msg;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
