/*
 * Mutable holder for one keyboard theme's settings, which DBHandler copies column by column into
 * and out of the themes table. Most visual settings are kept as strings, exactly as stored in TEXT
 * columns. The brightness value is a float, the preview is a Uri and an image is raw bytes. The
 * ischeck flag marks the row DBHandler treats as current: getCurrentTheme reads the first row with
 * ischeck = 1, and updateTheme rewrites every row so marked. Getters and setters do no checking or
 * copying.
 */
package com.talrira.trktema;

import android.net.Uri;

// класс данных - содержит *поля* для хранения различных настроек одной темы и методы для доступа к ним
public class ListThemes {
    /**
     * The table gives this column no key or unique constraint, so two rows can share an id.
     */
    private int id;
    private int trKlavyeId;
    private String name;
    private String keyboardbackground;
    private String themebackground;

    private String typeface;
    private String keybackground;
    private String functionalkeybackground;
    private String keybackgroundcolor;
    private String functionalkeybackgroundcolor;
    private String textcolor;
    private String functionaltextcolor;
    private String textshadowcolor;
    /**
     * DBHandler stores this value in the REAL column named keytextshadowradius, through
     * KEY_keyboardbackbrigthness.
     */
    private float keyboardbackbrigthness;
    private String hintlettercolor;
    private String suggestionstripbackground;
    private String suggestiontextcolor;
    private String suggetionstripiconcolor;
    private String keyboardiconcolor;
    /**
     * Must be non-null before addTheme or updateTheme, because both call toString on it.
     * getCurrentTheme rebuilds it with Uri.parse from the stored text.
     */
    private Uri themeviewuri;
    /**
     * Saved as a BLOB and read last in getCurrentTheme, so when the stored value is too big and
     * SQLiteBlobTooBigException is caught, every other field is already filled and only ischeck is
     * reset to false.
     */
    private byte[] bitmap;


    /**
     * Boxed and may be null. Through ContentValues, true, false and null are written as 1, 0 and
     * NULL in the ischeck column. getCurrentTheme sets it to true before querying, so an empty
     * table yields a theme with default fields that is still marked true.
     */
    private Boolean ischeck;



    public Boolean getIscheck() {
        return ischeck;
    }
    public void setIscheck(Boolean ischeck) {
        this.ischeck = ischeck;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTrKlavyeId() {
        return trKlavyeId;
    }

    public void setTrKlavyeId(int trKlavyeId) {
        this.trKlavyeId = trKlavyeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThemebackground() {
        return themebackground;
    }

    public void setThemebackground(String themebackground) {
        this.themebackground = themebackground;
    }

    public String getKeyboardbackground() {
        return keyboardbackground;
    }

    public void setKeyboardbackground(String keyboardbackground) {
        this.keyboardbackground = keyboardbackground;
    }

    public String getTypeface() {
        return typeface;
    }

    public void setTypeface(String typeface) {
        this.typeface = typeface;
    }

    public String getKeybackground() {
        return keybackground;
    }

    public void setKeybackground(String keybackground) {
        this.keybackground = keybackground;
    }

    public String getFunctionalkeybackground() {
        return functionalkeybackground;
    }

    public void setFunctionalkeybackground(String functionalkeybackground) {
        this.functionalkeybackground = functionalkeybackground;
    }

    public String getTextcolor() {
        return textcolor;
    }

    public void setTextcolor(String textcolor) {
        this.textcolor = textcolor;
    }

    public String getFunctionaltextcolor() {
        return functionaltextcolor;
    }

    public void setFunctionaltextcolor(String functionaltextcolor) {
        this.functionaltextcolor = functionaltextcolor;
    }

    public String getTextshadowcolor() {
        return textshadowcolor;
    }

    public void setTextshadowcolor(String textshadowcolor) {
        this.textshadowcolor = textshadowcolor;
    }

    public float getKeyboardbackbrigthness() {
        return keyboardbackbrigthness;
    }

    public void setKeyboardbackbrigthness(float keyboardbackbrigthness) {
        this.keyboardbackbrigthness = keyboardbackbrigthness;
    }

    public String getHintlettercolor() {
        return hintlettercolor;
    }

    public void setHintlettercolor(String hintlettercolor) {
        this.hintlettercolor = hintlettercolor;
    }

    public String getSuggestionstripbackground() {
        return suggestionstripbackground;
    }

    public void setSuggestionstripbackground(String suggestionstripbackground) {
        this.suggestionstripbackground = suggestionstripbackground;
    }

    public String getSuggestiontextcolor() {
        return suggestiontextcolor;
    }

    public void setSuggestiontextcolor(String suggestiontextcolor) {
        this.suggestiontextcolor = suggestiontextcolor;
    }

    public String getSuggetionstripiconcolor() {
        return suggetionstripiconcolor;
    }

    public void setSuggetionstripiconcolor(String suggetionstripiconcolor) {
        this.suggetionstripiconcolor = suggetionstripiconcolor;
    }

    public String getKeyboardiconcolor() {
        return keyboardiconcolor;
    }

    public void setKeyboardiconcolor(String keyboardiconcolor) {
        this.keyboardiconcolor = keyboardiconcolor;
    }

    public String getKeybackgroundcolor() {
        return keybackgroundcolor;
    }

    public void setKeybackgroundcolor(String keybackgroundcolor) {
        this.keybackgroundcolor = keybackgroundcolor;
    }

    public String getFunctionalkeybackgroundcolor() {
        return functionalkeybackgroundcolor;
    }

    public void setFunctionalkeybackgroundcolor(String functionalkeybackgroundcolor) {
        this.functionalkeybackgroundcolor = functionalkeybackgroundcolor;
    }
    public byte[] getBitmap() {
        return bitmap;
    }

    /**
     * The reference is kept as given, so later writes into the caller's array change this theme's
     * image bytes.
     */
    public void setBitmap(byte[] bitmap) {
        this.bitmap = bitmap;
    }

    public Uri getThemeviewuri() {
        return themeviewuri;
    }

    public void setThemeviewuri(Uri themeviewuri) {
        this.themeviewuri = themeviewuri;
    }

}
