package com.talrira.trktema;

import android.net.Uri;

/**
 * One theme tile of the classic and custom grids: the provider id, the name, the checked state and
 * the preview image. key is the theme's key in res/xml/themes_classics.xml and is set only for
 * classic themes.
 */
public class ThemeItem {
    /**
     * The keyboard provider's row id; -1 while a classic theme is not stored yet.
     */
    private int id;
    private String name;
    private boolean ischeck;
    private Uri themeviewuri;
    private String key;

    public ThemeItem() {
    }

    public ThemeItem(int id, String name, boolean ischeck, Uri themeviewuri) {
        this.id = id;
        this.name = name;
        this.ischeck = ischeck;
        this.themeviewuri = themeviewuri;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getIscheck() {
        return ischeck;
    }

    public void setIscheck(boolean ischeck) {
        this.ischeck = ischeck;
    }

    public Uri getThemeviewuri() {
        return themeviewuri;
    }

    public void setThemeviewuri(Uri themeviewuri) {
        this.themeviewuri = themeviewuri;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
