/*
 * Connects the Unity side to level content handled by LevelContentRequest. Two methods start
 * background requests for level config and level data, and getLevelData reads stored data on the
 * calling thread. The rest answer level questions from preferences or the activity's config
 * string. The config request and the test-level check share a block start computed from the
 * player's saved current level.
 */
package com.fenvidor.puzzle.game.connect.adbridge;

import android.content.Context;
import android.text.TextUtils;

import com.fw.basemodules.task.BackgroundTask;
import com.fenvidor.puzzle.game.connect.MyApplication;
import com.fenvidor.puzzle.game.connect.UnityPlayerActivity;
import com.fenvidor.puzzle.game.connect.proto.ResponseMessages;
import com.fenvidor.puzzle.game.connect.service.LevelContentRequest;
import com.fenvidor.puzzle.game.connect.util.PrefUtils;

import org.json.JSONObject;

public class LevelBridge {
    public static void reqLevelCf() {
        // The block start is computed on the calling thread before the task runs; the task's
        // result is not used here.
        final int levelStart = getLevelStart();
        new BackgroundTask<Void, Void, ResponseMessages.ResponseMessage>() {
            @Override
            protected ResponseMessages.ResponseMessage runInBackground(Void... voids) {
                LevelContentRequest request = new LevelContentRequest(LevelBridge.getContext());
                return request.requestLevelConfig(String.valueOf(levelStart));
            }

            @Override
            protected void onResult(ResponseMessages.ResponseMessage s) {
                super.onResult(s);
            }
        }.execute();
    }

    public static void requestLevelData(final int level) {
        new BackgroundTask<Void, Void, ResponseMessages.ResponseMessage>() {
            @Override
            protected ResponseMessages.ResponseMessage runInBackground(Void... voids) {
                LevelContentRequest request = new LevelContentRequest(LevelBridge.getContext());
                return request.requestLevelData(String.valueOf(level));
            }
        }.execute();
    }

    /**
     * Runs synchronously and returns an empty string when loadLevelData yields null.
     */
    public static String getLevelData(int level) {
        LevelContentRequest request = new LevelContentRequest(getContext());
        ResponseMessages.ResponseMessage responseMessage = request.loadLevelData(String.valueOf(level));
        if (responseMessage != null) {
            return responseMessage.getValue();
        }
        return "";
    }

    public static boolean isTestLevel() {
        // The key is the prefix plus the block start, for example lvl_version_id201. A value
        // containing t in any case marks a test level, while a missing or empty value does not.
        String levelVersionId = PrefUtils.getString(getContext(), "lvl_version_id" + getLevelStart());
        if (TextUtils.isEmpty(levelVersionId)) {
            return false;
        }
        return levelVersionId.toLowerCase().contains("t");
    }

    /**
     * Reads level_replace from the activity's config JSON. A level is replaced when enable and
     * interval are positive, the level is at least start_level, and level % interval equals
     * remainder; with interval 5 and remainder 2, levels 12 and 17 qualify. Any exception, such as
     * a missing activity or bad JSON, gives false.
     */
    public static boolean isReplaceLevel(int level) {
        try {
            String levelConfig = UnityPlayerActivity.sPlayerActivity.mConfigString;
            JSONObject levelConfigJson = new JSONObject(levelConfig).optJSONObject("level_replace");
            if (levelConfigJson != null) {
                int enable = levelConfigJson.optInt("enable");
                int startLevel = levelConfigJson.optInt("start_level", 0);
                int interval = levelConfigJson.optInt("interval", 0);
                int remainder = levelConfigJson.optInt("remainder", 0);
                if (enable > 0 && interval > 0 && level >= startLevel) {
                    // 判断level % interval == remainder
                    return level % interval == remainder;
                }
            }
        } catch (Exception e) {
            // 解析错误
        }
        return false;
    }

    public static String getLevelInfo(int level, int timeType, int moves) {
        // 目前返回空字符串
        return "";
    }

    private static int getLevelStart() {
        // Rounds the saved level down to a multiple of 200 and adds 1, so 0 to 199 give 1 and 450
        // gives 401.
        return (MyApplication.instance.getPlayerPrefs().getInt("notif_cur_level", 0) / 200) * 200 + 1;
    }

    private static Context getContext() {
        return MyApplication.instance.getApplicationContext();
    }

}
