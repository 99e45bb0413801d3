package app.theme;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.AssetReader;

public final class ThemeLoader {

    /**
     * Returns null for an empty path, or when the JSON lacks any of name, color, small_skin or
     * skin. A color string that Color.parseColor rejects throws IllegalArgumentException, which is
     * not caught here.
     */
    public static ThemeConfig loadTheme(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        ThemeConfig configBean = new ThemeConfig();
        configBean.setConfigPath(path);
        // basePath keeps the folder with its trailing slash: "themes/a/config.json" gives
        // "themes/a/". A path with no slash gives "".
        String basePath = path.substring(0, path.lastIndexOf('/') + 1);
        String config = AssetReader.readAsset(context, path);
        try {
            JSONObject jSONObject = new JSONObject(config);
            configBean.setName(jSONObject.getString("name"));
            String string = jSONObject.getString("color");
            // The first two characters of the color are dropped and "#" is prefixed, so
            // "0xFF2196F3" becomes "#FF2196F3".
            configBean.setColor(Color.parseColor("#"
                    + string.substring(2, string.length())));
            configBean.setSmallSkin(basePath + jSONObject.getString("small_skin"));
            configBean.setSkin(basePath + jSONObject.getString("skin"));
            return configBean;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The "name" array lists theme folder names, and each one is loaded from folder/config.json. A
     * theme that fails to load is added as null. A JSON error returns an empty list.
     */
    public static List<ThemeConfig> loadThemes(Context context, String str) {
        String json = AssetReader.readAsset(context, str);
        String basePath = str.substring(0, str.lastIndexOf("/") + 1);
        List arrayList;
        try {
            JSONObject jSONObject = new JSONObject(json);
            JSONArray jSONArray = jSONObject.getJSONArray("name");
            arrayList = new ArrayList(jSONArray.length());
            for (int i = 0; i < jSONArray.length(); i += 1) {
                String string = jSONArray.getString(i);
                ThemeConfig configBean = loadTheme(context, basePath + string + "/config.json");
                arrayList.add(configBean);
            }
            return arrayList;
        } catch (JSONException e) {
            e.printStackTrace();
            return new ArrayList(0);
        }
    }
}
