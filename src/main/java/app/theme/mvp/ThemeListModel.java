/*
 * Builds the theme list from two sources: entries bundled in the app's assets, then entries from
 * the cached remote theme-list JSON in ThemeConstants. The shared themes list is cleared at the
 * start of each load and handed to the listener itself, so a later load empties the list an
 * earlier caller received. A parse error stops that source early but keeps the entries already
 * added.
 */
package app.theme.mvp;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.solvivel.callflashlight.utils.ThemeConstants;
import com.solvivel.callflashlight.utils.ThemesBean;
import com.solvivel.callflashlight.utils.ThemesBeanFromJson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.theme.data.ThemeListRequest;
import app.util.AssetReader;

public class ThemeListModel implements ThemeListLoader{
    List<ThemesBean> themes = new ArrayList<>();
    private ThemesLoadedListener listener;

    @Override
    public void loadThemes(ThemesLoadedListener listener, Activity context) {
        themes.clear();
        //1.Load themes from asset
        try {
            JSONObject jsonObject = new JSONObject(AssetReader.readAsset(context, "mp4/config.json"));
            JSONArray videos = jsonObject.getJSONArray("videoList");
            for (int i = 0; i < videos.length(); i++) {
                JSONObject entry = (JSONObject) videos.get(i);
                String themeName = entry.getString("name");
                // Missing optional flags default to "0". Integer.parseInt below throws
                // NumberFormatException on a non-numeric value, and the JSONException handler does
                // not catch that.
                String isVoice = entry.has("isVoice") ? entry.getString("isVoice") : "0";
                String isLock = entry.has("isLock") ? entry.getString("isLock") : "0";
                String isNew = entry.has("isNew") ? entry.getString("isNew") : "0";
                ThemesBean themesBean = new ThemesBean();
                themesBean.setUrl("asset:///mp4/" + themeName + "/video.mp4");
                themesBean.setImageUrl("file:///android_asset/mp4/" + themeName + "/bigimg.jpg");
                themesBean.setPreviewImageUrl("file:///android_asset/mp4/" + themeName + "/bigimg.jpg");
                themesBean.setName(themeName);
                themesBean.setLockFlag(Integer.parseInt(isLock));
                themesBean.setNewFlag(Integer.parseInt(isNew));
                themesBean.setIsVoice(Integer.parseInt(isVoice));

                themes.add(themesBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Without a listener the load stops after the asset step, with no remote request and no
        // callback.
        if (listener == null) return;
        this.listener = listener;

        //2.Load themes from the theme list JSON
        new ThemeListRequest(context).load(ThemeConstants.themeListUrl);

        // Read right after the request is issued; whatever the field holds at this moment is what
        // gets merged.
        String jsonList = ThemeConstants.themeListJson;

        if(jsonList !=null){
            Log.i("themelist","MainModel initThemeList jsonList !=null");
        }
        if (!TextUtils.isEmpty(jsonList)) {
            try {
                JSONObject object = new JSONObject(jsonList);
                // Status 0 returns early with the built-in themes alone.
                if (object.getInt("status") == 0) {
                    listener.onLoaded(themes);
                    return;
                }
                // Only the first element of data is read. A missing key or an empty array throws
                // and ends the merge with the themes added so far.
                JSONArray data = object.getJSONArray("data");
                JSONArray conf = data.getJSONObject(0).getJSONArray("conf");
                for (int index = 0; index < conf.length(); index++) {
                    JSONObject themeJSONObject = conf.getJSONObject(index);
                    // Entries the parser rejects come back null and are skipped.
                    ThemesBean theme = ThemesBeanFromJson.parse(themeJSONObject);
                    if (theme != null)
                        themes.add(theme);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Together with the status-0 return, each load that has a listener notifies it exactly
        // once.
        listener.onLoaded(themes);
    }

    public interface ThemesLoadedListener {
        void onLoaded(List themes);
    }
}
