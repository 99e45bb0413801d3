package com.solvivel.callflashlight.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class ThemesBeanFromJson {
    /**
     * Reads one entry of the theme list's "conf" array. name, video and image are required; a
     * missing preview falls back to the image, and a missing flag counts as 0. Returns null when a
     * required field is missing.
     */
    public static ThemesBean parse(JSONObject json) {
        try {
            ThemesBean theme = new ThemesBean();
            theme.setName(json.getString("name"));
            theme.setUrl(json.getString("video"));
            theme.setImageUrl(json.getString("image"));
            theme.setPreviewImageUrl(json.optString("preview", theme.getImageUrl()));
            theme.setLockFlag(json.optInt("isLock"));
            theme.setNewFlag(json.optInt("isNew"));
            theme.setHotFlag(json.optInt("isHot"));
            theme.setMusicFlag(json.optInt("isMusic"));
            theme.setIsVoice(json.optInt("isVoice"));
            return theme;
        } catch (JSONException e) {
            return null;
        }
    }
}
