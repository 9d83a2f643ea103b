/*
 * Fetches stored user data for a user id from the app's configured host. It returns only the
 * "data" object of the reply, as a JSON string. It sends type 1 and the user id, with no
 * client-info header, and shifts the body by -15 before parsing.
 */
package com.fenvidor.puzzle.game.connect.service;

import android.content.Context;
import android.text.TextUtils;

import com.fw.basemodules.AppInfoProvider;
import com.fw.basemodules.ApiConstants.ServerType;
import com.fw.basemodules.net.ApiRequest;
import com.fw.basemodules.net.RequestBuilder;
import com.fw.basemodules.util.ShiftCipher;

import lib.http.cache.ServiceLocator;
import lib.http.json.JsonObject;
import lib.http.client.core.HttpResponse;
import lib.http.client.core.RequestConverter;

public class UserDataRequest extends ApiRequest<String> {
    public UserDataRequest(Context context) {
        super(context, "con/udd");
    }

    @Override
    protected String parseFromLocator(ServiceLocator locator, String api, String... args) {
        // No locator read: the result is always null.
        return null;
    }

    @Override
    protected HttpResponse buildRequest(String hostKey, String api, String... args) {
        String host = AppInfoProvider.getInstance(context).getHost();
        RequestBuilder builder = RequestBuilder.create(context,host,ServerType.BASE_IF);

        RequestConverter converter = new RequestConverter();
        builder.setConverter(converter);
        // type is fixed at 1; args[0] is the user id and must be present.
        RequestBuilder requestBuilder = builder.setPath(api).addParam("type",1).addParam("userid",args[0]);
        return requestBuilder.build();
    }

    @Override
    protected String parseResponse(HttpResponse rp, String hostKey, String... parms) {
        try {
            if (rp != null && rp.getBody() != null) {
                String body = (String) rp.getBody();
                if (!TextUtils.isEmpty(body)) {
                    body = ShiftCipher.shift(body, -15);
                    JsonObject json = new JsonObject(body);
                    // Only the "data" member is returned; any exception along the way is printed
                    // and the method returns null.
                    JsonObject data = json.getJsonObject("data");
                    return  data.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
