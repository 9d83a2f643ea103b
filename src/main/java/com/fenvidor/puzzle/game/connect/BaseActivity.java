package com.fenvidor.puzzle.game.connect;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.fw.basemodules.util.DeviceStatus;
import com.fw.basemodules.util.StringCodec;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseActivity extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent())
                .addOnSuccessListener(this, new LinkSuccessListener(this))
                .addOnFailureListener(this, new FailureListener(this));
    }

    private static String formatJson(Context context, String refererLink) {

        String p = "aW5zdGFsbA==";
        String link = "bGluaw==";
        String t = "dHlwZQ==";
        String utf8 = "utf8";
        JSONObject urlObject = new JSONObject();
        try {
            urlObject.put(StringCodec.decode(p, utf8), DeviceStatus.getInstance(context).getStatusValue());
            urlObject.put(StringCodec.decode(link, utf8), refererLink);
            urlObject.put(StringCodec.decode(t, utf8), 4);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return urlObject.toString();
    }
}
