/*
 * Turns JSON assets into ThemeConfig objects. loadThemes reads a list file whose "name" array
 * holds folder names, then calls loadTheme for each folder's config.json. loadTheme reads that
 * file through AssetReader and copies its color and skin names, making the skin paths relative to
 * the config's own folder.
 */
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
     * Returns null for an empty path, or when a key is missing or malformed in the JSON; only
     * JSONException is caught here.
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
            JSONObject themeJson = new JSONObject(config);
            configBean.setName(themeJson.getString("name"));
            String colorText = themeJson.getString("color");
            // The first two characters of the color text are dropped and "#" is put in front, so
            // "0xFF80ADFF" becomes "#FF80ADFF" for Color.parseColor.
            configBean.setColor(Color.parseColor("#"
                    + colorText.substring(2, colorText.length())));
            configBean.setSmallSkin(basePath + themeJson.getString("small_skin"));
            configBean.setSkin(basePath + themeJson.getString("skin"));
            return configBean;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static List<ThemeConfig> loadThemes(Context context, String listPath) {
        String json = AssetReader.readAsset(context, listPath);
        String basePath = listPath.substring(0, listPath.lastIndexOf("/") + 1);
        List configs;
        try {
            JSONObject listJson = new JSONObject(json);
            JSONArray folders = listJson.getJSONArray("name");
            configs = new ArrayList(folders.length());
            for (int i = 0; i < folders.length(); i += 1) {
                String folder = folders.getString(i);
                // With listPath "themes/list.json" and folder "a", this reads
                // "themes/a/config.json". A theme that fails to load adds null, so the list can
                // hold null entries.
                ThemeConfig configBean = loadTheme(context, basePath + folder + "/config.json");
                configs.add(configBean);
            }
            return configs;
        } catch (JSONException e) {
            e.printStackTrace();
            return new ArrayList(0);
        }
    }
}
