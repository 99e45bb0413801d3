/*
 * Plain holder for one theme as ThemeLoader fills it: a packed color int and asset paths for a
 * full and a small skin image, each already prefixed with the theme's folder.
 */
package app.theme;

public class ThemeConfig {
    private int color;
    private String smallSkin;
    private String skin;

    public int getColor() {
        return color;
    }

    public String getSkin() {
        return skin;
    }

    public String getSmallSkin() {
        return smallSkin;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setSkin(String skin) {
        this.skin = skin;
    }

    public void setSmallSkin(String smallSkin) {
        this.smallSkin = smallSkin;
    }

    public void setConfigPath(String configPath) {
    }

    public void setName(String name) {
    }
}
