/*
 * Receives the loaded theme list, as a raw List, for display.
 */
package app.theme.mvp;

import java.util.List;

public interface ThemeListView {
    void onThemesLoaded(List themes);
}
