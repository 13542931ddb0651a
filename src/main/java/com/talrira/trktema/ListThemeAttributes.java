package com.talrira.trktema;

/**
 * One row of the theme editor's lists: an attribute row (name and its colour, image path or font)
 * or a font row of the font dialog (name, font asset and whether it is the chosen one).
 */
public class ListThemeAttributes {
    private int id;
    private String name;
    /**
     * A colour "#RRGGBB", an image path or "R.drawable..." name, or a font asset name without
     * ".ttf".
     */
    private String backStr;
    private boolean ischeck;

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBackStr() {
        return backStr;
    }

    public void setBackStr(String backStr) {
        this.backStr = backStr;
    }

    public boolean getIscheck() {
        return ischeck;
    }

    public void setIscheck(boolean ischeck) {
        this.ischeck = ischeck;
    }
}
