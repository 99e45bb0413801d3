package com.solvivel.callflashlight.utils;

public class ThemeConstants {
    /**
     * Where the theme list is fetched from: the theme server on this machine, unless the system
     * property theme.list.url names another.
     */
    public static String themeListUrl = System.getProperty("theme.list.url", "http://localhost:8765/list");
    /**
     * The text of the last theme list that app.theme.data.ThemeListRequest fetched; null until one
     * arrived.
     */
    public static volatile String themeListJson;

    /** The built-in themes' videos, as ThemeListModel names them. */
    public static final String firstDefaultTheme = "asset:///mp4/aurora/video.mp4";
    public static final String secondDefaultTheme = "asset:///mp4/sunset/video.mp4";
    public static final String thirdDefaultTheme = "asset:///mp4/neon/video.mp4";
    public static final String fourthDefaultTheme = "asset:///mp4/ripple/video.mp4";
}
