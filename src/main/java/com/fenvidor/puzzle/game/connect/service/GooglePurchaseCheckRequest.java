/*
 * Asks the app's configured host to check a purchase, given the product type, product id and
 * purchase token. It returns the JSON reply after applying a shift of -15 to the body. Nothing is
 * read from a locator, and any failure comes back as null.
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

public class GooglePurchaseCheckRequest extends ApiRequest<JsonObject> {
    public GooglePurchaseCheckRequest(Context context) {
        super(context, "product/googlePurchasesCheck");
    }

    @Override
    protected JsonObject parseFromLocator(ServiceLocator locator, String api, String... args) {
        // No locator lookup: the result is always null.
        return null;
    }

    @Override
    protected HttpResponse buildRequest(String hostKey, String api, String... args) {
        String host = AppInfoProvider.getInstance(context).getHost();
        RequestBuilder builder = RequestBuilder.create(context,host,ServerType.BASE_IF);

        // No client info header is set on this request, unlike CdKeyVerifyRequest and
        // HomeContentRequest.
        RequestConverter converter = new RequestConverter();
        builder.setConverter(converter);
        // Needs at least three args, in the order type, id, token; fewer throws
        // ArrayIndexOutOfBoundsException.
        RequestBuilder requestBuilder = builder.setPath(api).addParam("productType",args[0])
                .addParam("productId",args[1])
                .addParam("productToken",args[2]);
        return requestBuilder.build();
    }

    @Override
    protected JsonObject parseResponse(HttpResponse rp, String hostKey, String... parms) {
        try {
            if (rp != null && rp.getBody() != null) {
                String body = (String) rp.getBody();
                if (!TextUtils.isEmpty(body)) {
                    // Uses the same -15 shift as the other requests in this package before
                    // parsing.
                    body = ShiftCipher.shift(body, -15);
                    JsonObject json = new JsonObject(body);
                    return json;
                }
            }
        } catch (Exception e) {
        }
        // Null stands for a missing response, an empty body and a parse failure alike, so callers
        // cannot tell these cases apart.
        return null;
    }
}
