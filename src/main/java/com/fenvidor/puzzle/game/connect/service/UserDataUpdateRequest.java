/*
 * Uploads user data for a user id. args[1] is parsed as JSON and wrapped under a "data" key, then
 * sent as the request body. Type 1 and the user id go as parameters, with the ad request headers
 * attached. Success is judged only by an HTTP 200 status, and the locator result is always false.
 */
package com.fenvidor.puzzle.game.connect.service;

import android.content.Context;

import com.fw.basemodules.AppInfoProvider;
import com.fw.basemodules.ApiConstants.ServerType;
import com.fw.basemodules.ad.remote.AdRequestHeaders;
import com.fw.basemodules.net.ApiRequest;
import com.fw.basemodules.net.RequestBuilder;

import lib.http.cache.ServiceLocator;
import lib.http.json.JsonException;
import lib.http.json.JsonObject;
import lib.http.client.core.HttpResponse;
import lib.http.client.core.RequestConverter;

public class UserDataUpdateRequest extends ApiRequest<Boolean> {


    public UserDataUpdateRequest(Context context) {
        super(context, "con/udu");
    }

    @Override
    protected Boolean parseFromLocator(ServiceLocator locator, String api, String... args) {
        return false;
    }

    @Override
    protected HttpResponse buildRequest(String hostKey, String api, String... args) {

        // json is created before args[1] is parsed. If args[1] is not valid JSON, the exception is
        // printed and the empty object {} is sent as the body.
        JsonObject json = null;
        try {
            json = new JsonObject();
            JsonObject data = new JsonObject(args[1]);
            if(data!=null){
                json.put("data",data);
            }
        } catch (JsonException e) {
            e.printStackTrace();
        }

        String host = AppInfoProvider.getInstance(context).getHost();
        RequestBuilder builder = RequestBuilder.create(context,host,ServerType.BASE_IF);
        RequestConverter converter = new RequestConverter();
        builder.setConverter(converter);
        // Sends AdRequestHeaders in place of the client-info header that most other requests here
        // set.
        builder.addHeaders(new AdRequestHeaders());
        // args[0] is the user id and args[1] the data text, so both must be present.
        RequestBuilder requestBuilder = builder.setPath(api).addParam("type",1).addParam("userid", args[0])
                .setBody("data",json);
        return requestBuilder.buildWithBody();
    }

    @Override
    protected Boolean parseResponse(HttpResponse resp, String hostKey, String... parms) {
        // resp must be non-null. Any status other than 200, even another 2xx such as 204, gives
        // false.
        return resp.getStatusCode()==200;
    }
}
