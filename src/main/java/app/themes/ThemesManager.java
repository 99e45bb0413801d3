/*
 * Keeps the theme lists on one shared instance and builds them in loadThemes. loadThemes reads
 * bundled themes from the asset config, starts a ThemeListRequest, and, when
 * ThemeConstants.themeListJson is set, appends the themes parsed from it. It then sorts the
 * combined list into downloaded and missing by checking whether each theme's local file exists.
 * getRandomThemes returns six consecutive entries taken from whatever the last load left in these
 * lists.
 */
package app.themes;

import android.content.Context;

import com.solvivel.callflashlight.application.BaseApplication;
import com.solvivel.callflashlight.utils.AdUtils;
import com.solvivel.callflashlight.utils.FileUtils;
import com.solvivel.callflashlight.utils.PrefUtils;
import com.solvivel.callflashlight.utils.ThemeConstants;
import com.solvivel.callflashlight.utils.ThemesBean;
import com.solvivel.callflashlight.utils.ThemesBeanFromJson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.theme.data.ThemeListRequest;
import app.util.AssetReader;

public class ThemesManager {

    /**
     * Holds asset themes first, then any remote themes in the order they are parsed.
     */
    List<ThemesBean> themes = new ArrayList<ThemesBean>();
    List<ThemesBean> downloadedThemes = new ArrayList<ThemesBean>();
    /**
     * Holds themes whose local file does not exist; getRandomThemes draws from this list first.
     */
    List<ThemesBean> missingThemes = new ArrayList<ThemesBean>();
    List<ThemesBean> assetThemes = new ArrayList<ThemesBean>();

    private static ThemesManager instance;

    private ThemesManager() {
    }

    public static ThemesManager getInstance() {
        if (instance == null) {
            synchronized (ThemesManager.class) {
                if (instance == null) {
                    instance = new ThemesManager();
                }
            }
        }
        return instance;
    }

    private boolean isDownloaded(ThemesBean theme) {
        File file = new File(FileUtils.getLocalPath(theme.getUrl()));
        return file.exists();
    }

    public void loadThemes(Context context) {
        // All four lists are cleared, so reloading does not duplicate entries.
        themes.clear();
        downloadedThemes.clear();
        missingThemes.clear();
        assetThemes.clear();
        try {
            JSONObject obj = new JSONObject(AssetReader.readAsset(context, "mp4/config.json"));
            JSONArray videos = obj.getJSONArray("videoList");
            for (int i = 0; i < videos.length(); i++) {
                JSONObject video = (JSONObject) videos.get(i);
                String name = video.getString("name");
                // isVoice is stored in the JSON as a string and parsed to an int; when the key is
                // absent it is 0.
                int isVoice = video.has("isVoice") ? Integer.parseInt(video.getString("isVoice")) : 0;
                ThemesBean theme = new ThemesBean();
                theme.setUrl("asset:///mp4/" + name + "/video.mp4");
                theme.setImageUrl("file:///android_asset/mp4/" + name + "/bigimg.jpg");
                theme.setPreviewImageUrl("file:///android_asset/mp4/" + name + "/bigimg.jpg");
                theme.setName(name);
                theme.setIsVoice(isVoice);
                assetThemes.add(theme);
            }
        } catch (JSONException e) {
            // A JSONException partway through keeps the asset themes already added and skips the
            // rest.
            e.printStackTrace();
        }

        new ThemeListRequest(context).load(ThemeConstants.themeListUrl);

        // The remote list is whatever ThemeConstants.themeListJson holds at this moment.
        String remoteJson = ThemeConstants.themeListJson;
        // When there is no remote JSON, themes holds only the asset themes, and downloadedThemes
        // and missingThemes stay empty.
        if (remoteJson == null) {
            themes.addAll(assetThemes);

        } else {
            themes.addAll(assetThemes);
            parseRemoteThemes(remoteJson);

            if (themes.size() > 0) {
                for (ThemesBean themeBean : themes) {
                    if (isDownloaded(themeBean)) {
                        // The currently applied theme counts only when "apply" is true and all
                        // permissions are granted.
                        boolean applyEnabled = (PrefUtils.getBoolean("apply", false) && AdUtils.hasAllPermissions());
                        if (applyEnabled && isDownloaded(themeBean)) {
                            // skip the theme that is currently applied
                            if (BaseApplication.getAppliedTheme().equals(FileUtils.getLocalPath(themeBean.getUrl()))) {
                                continue;
                            }
                        }
                        downloadedThemes.add(themeBean);
                    } else {
                        missingThemes.add(themeBean);
                    }
                }
            }
        }
    }

    public List<ThemesBean> getRandomThemes() {
        // The start index is drawn from 0 to size minus 7, so with 10 missing themes it is 0 to 3
        // and the result covers indices seed to seed + 5.
        if (missingThemes.size() > 6) {
            Random random = new Random();
            int seed = random.nextInt(missingThemes.size() - 6);
            List<ThemesBean> themeList = new ArrayList<ThemesBean>();
            for (int i = seed; i < seed + 6; i++) {
                themeList.add(missingThemes.get(i));
            }
            return themeList;
        } else if (themes.size() > 6) {
            Random random = new Random();
            int seed = random.nextInt(themes.size() - 6);
            List<ThemesBean> themeList = new ArrayList<ThemesBean>();
            for (int i = seed; i < seed + 6; i++) {
                themeList.add(themes.get(i));
            }
            return themeList;
        } else {
            // With six or fewer themes, the method returns the themes list itself rather than a
            // new list.
            return themes;
        }
    }

    void parseRemoteThemes(String jsonString) {
        try {
            JSONObject object = new JSONObject(jsonString);
            int statusCode = object.getInt("status");
            // A nonzero status lets the parse go ahead, and only the "conf" array of the first
            // "data" element is read.
            if (statusCode != 0) {
                JSONArray data = object.getJSONArray("data");
                JSONObject conf = data.getJSONObject(0);
                JSONArray videos = conf.getJSONArray("conf");
                for (int i = 0; i < videos.length(); i++) {
                    JSONObject entry = videos.getJSONObject(i);
                    ThemesBean theme = ThemesBeanFromJson.parse(entry);
                    // Entries that ThemesBeanFromJson.parse returns as null are skipped.
                    if (theme != null) {
                        themes.add(theme);
                    }
                }
            }
        } catch (Exception e) {
            // A parse failure keeps the remote themes already appended, along with the asset
            // themes.
            e.printStackTrace();
        }
    }

}
