/*
 * Loads theme entries for an activity and delivers them through a callback.
 */
package app.theme.mvp;

import android.app.Activity;

public interface ThemeListLoader {
    void loadThemes(ThemeListModel.ThemesLoadedListener callback, Activity activity);
}
