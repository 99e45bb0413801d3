/*
 * A plain holder, filled by ThemesBeanFromJson.parse from one theme-list entry and read back
 * through its getters; no setter checks or converts a value.
 */
package com.solvivel.callflashlight.utils;

import java.io.Serializable;

/**
 * One call-screen theme. It travels to the preview screen inside an Intent, hence Serializable.
 * url is the theme's video: "asset:///..." for a built-in theme, an http url for a remote one.
 */
public class ThemesBean implements Serializable {
    /**
     * From the required "name" key.
     */
    private String name;
    /**
     * From the required "video" key.
     */
    private String url;
    /**
     * From the entry's "image" key, which parse requires.
     */
    private String imageUrl;
    /**
     * From "preview", and equal to imageUrl when the entry has none.
     */
    private String previewImageUrl;
    /**
     * This and the next four ints come from the keys isLock, isNew, isHot, isMusic and isVoice,
     * each 0 when the key is missing; nothing here gives meaning to other values.
     */
    private int lockFlag;
    private int newFlag;
    private int hotFlag;
    private int musicFlag;
    private int isVoice;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getPreviewImageUrl() {
        return previewImageUrl;
    }

    public void setPreviewImageUrl(String previewImageUrl) {
        this.previewImageUrl = previewImageUrl;
    }

    public int getLockFlag() {
        return lockFlag;
    }

    public void setLockFlag(int lockFlag) {
        this.lockFlag = lockFlag;
    }

    public int getNewFlag() {
        return newFlag;
    }

    public void setNewFlag(int newFlag) {
        this.newFlag = newFlag;
    }

    public int getHotFlag() {
        return hotFlag;
    }

    public void setHotFlag(int hotFlag) {
        this.hotFlag = hotFlag;
    }

    public int getMusicFlag() {
        return musicFlag;
    }

    public void setMusicFlag(int musicFlag) {
        this.musicFlag = musicFlag;
    }

    public int getIsVoice() {
        return isVoice;
    }

    public void setIsVoice(int isVoice) {
        this.isVoice = isVoice;
    }
}
