/*
 * Downloads level data for a numbered segment, sending the version id last stored for that
 * segment. A reply whose "data" object has a non-empty "vid" does three things: it updates the
 * stored version and time, it is cached for a year, and it is announced to a Unity scene object.
 * The segment parsed in buildRequest is kept in a field and used by parseResponse. Both must
 * therefore run in that order on one instance, and overlapping calls on the same instance can mix
 * up segments.
 */
package com.fenvidor.puzzle.game.connect.service;

import android.content.Context;
import android.text.TextUtils;

import com.fw.basemodules.AppInfoProvider;
import com.fw.basemodules.net.ApiRequest;
import com.fw.basemodules.net.RequestBuilder;
import com.fw.basemodules.util.ShiftCipher;
import com.fw.basemodules.util.StringCodec;
import com.fenvidor.puzzle.game.connect.analytics.AnalyticsHelper;
import com.fenvidor.puzzle.game.connect.util.PrefUtils;

import lib.http.cache.CacheStore;
import lib.http.cache.ServiceLocator;
import lib.http.json.JsonObject;
import lib.http.client.core.HttpResponse;
import lib.http.client.core.RequestConverter;

import com.unity3d.player.UnityPlayer;
import com.fenvidor.puzzle.game.connect.proto.ResponseMessages;

public class LevelContentRequest extends ApiRequest<ResponseMessages.ResponseMessage> {

    /**
     * Decoded once when the class loads and used as the API path.
     */
    public final static String levelPath = StringCodec.decode("Y29udC9sZXZjb250","utf8");

    /**
     * Written by buildRequest and read by parseResponse for preference keys, analytics events and
     * the Unity message.
     */
    private int levelSegment = 1;

    public LevelContentRequest(Context context) {
        super(context, levelPath);
    }

    /**
     * Both request methods pass their argument straight to request(), so it is parsed as a segment
     * number in buildRequest.
     */
    public ResponseMessages.ResponseMessage requestLevelConfig(String segmentStart) {
        return request(segmentStart);
    }

    public ResponseMessages.ResponseMessage requestLevelData(String level) {
        return request(level);
    }

    /**
     * What the last request for the level cached, or null.
     */
    public ResponseMessages.ResponseMessage loadLevelData(String level) {
        // Looks up the inherited cached result for the same argument without making a request.
        return getCachedResult(level);
    }

    @Override
    protected ResponseMessages.ResponseMessage parseFromLocator(ServiceLocator locator, String api, String... args) {
        return locator.get(ResponseMessages.ResponseMessage.class);
    }

    @Override
    protected HttpResponse buildRequest(String hostKey, String api, String... args) {
        try {
            // A non-numeric or missing argument falls back to segment 1: "abc", or no args at all,
            // requests segment 1.
            levelSegment =Integer.parseInt(args[0]);
        }catch (Exception e){
            levelSegment = 1;
        }
        AnalyticsHelper.sendEvents("NLevelSegment",String.valueOf(levelSegment),"android_query_data");

        String host = AppInfoProvider.getInstance(context).getHost();
        RequestBuilder builder = RequestBuilder.create(context,host);
        RequestConverter converter = new RequestConverter();
        builder.setConverter(converter);
        builder.setHeader(StringCodec.decode("WC1Qb3dlci1CeQ==","utf8"), new Object[]{ClientInfoBuilder.buildEncodedInfo(context) });
        // Version and time are stored per segment: segment 3 uses the keys lvl_version_id3 and
        // lvl_version_time3.
        String versionKey = "lvl_version_id"+levelSegment;
        String version=  PrefUtils.getString(context,versionKey);
        // time is the age in ms of the stored version, measured from when it was saved.
        long time = System.currentTimeMillis()-PrefUtils.getLong(context,"lvl_version_time"+levelSegment);
        // a stored version older than a year is requested again from scratch
        if(time>31536000000L){
            // For example, a version saved 400 days ago has an age above 31536000000 ms, so "0" is
            // sent as vid.
            version = "0";
        }
        RequestBuilder requestBuilder = builder.setPath(api).addParam("vid",version).addParam("lev", levelSegment);
        return requestBuilder.build();
    }

    @Override
    protected ResponseMessages.ResponseMessage parseResponse(HttpResponse rp, String hostKey, String... parms) {
        try {
            if (rp != null && rp.getBody() != null) {
                String body = (String) rp.getBody();
                if (!TextUtils.isEmpty(body)) {
                    body = ShiftCipher.shift(body, -15);
                    JsonObject json = new JsonObject(body);
                    JsonObject levelJson = json.getRequiredJsonObject("data");
                    String curVid = levelJson == null?null:levelJson.getString("vid");
                    // Only a reply with a non-empty vid is stored and cached. Otherwise null is
                    // returned and the stored version is left unchanged.
                    if(!TextUtils.isEmpty(curVid)){
                        AnalyticsHelper.sendEvents("NLevelSegment", String.valueOf(levelSegment),"android_received_data");
                        String versionKey = "lvl_version_id"+levelSegment;
                        PrefUtils.setString(context,versionKey,curVid);
                        // The save time is set at receipt, which restarts the one-year age check
                        // in buildRequest.
                        PrefUtils.putLong(context,"lvl_version_time"+levelSegment,System.currentTimeMillis());
                        ResponseMessages.ResponseMessage msg = new ResponseMessages.ResponseMessage();
                        String value = levelJson.toString();
                        msg.setValue(value);
                        // Cached for 365 days with the request params as the extra key, unlike
                        // ConfigRequest, which uses an empty one.
                        CacheStore.put("temp", 31536000000L,msg,hostKey,parms);
                        // Runs after caching: it calls OnLevelInfoUpdate on the Unity object
                        // "GameMaster(Clone)", passing the segment number as text.
                        UnityPlayer.UnitySendMessage("GameMaster(Clone)", "OnLevelInfoUpdate",""+levelSegment);
                        return msg;
                    }
                }
            }
        } catch (Exception e) {
        }
        return null;
    }
}
