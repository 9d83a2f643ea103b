// Stand-in for the SDK's request base: request(args) builds and sends the request, then parses
// the response; getCachedResult(args) parses what CacheStore keeps for the same api and args.
package com.fw.basemodules.net;

import android.content.Context;

import lib.http.cache.CacheStore;
import lib.http.cache.ServiceLocator;
import lib.http.client.core.HttpResponse;

public abstract class ApiRequest<T> {
    protected final Context context;
    private final String api;

    public ApiRequest(Context context, String api) {
        this.context = context;
        this.api = api;
    }

    protected abstract T parseFromLocator(ServiceLocator locator, String api, String... args);

    protected abstract HttpResponse buildRequest(String hostKey, String api, String... args);

    protected abstract T parseResponse(HttpResponse response, String hostKey, String... args);

    public T request(String... args) {
        HttpResponse response = buildRequest(api, api, args);
        return response == null ? null : parseResponse(response, api, args);
    }

    public T getCachedResult(String... args) {
        ServiceLocator locator = CacheStore.locate(api, args);
        return locator == null ? null : parseFromLocator(locator, api, args);
    }
}
