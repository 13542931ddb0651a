/*
 * Plain in-memory holder for one emoji set: an int id, a name, arrays of text strings and image
 * resource ids, an int download state and a check flag, exposed only through getters and setters
 * that store and return values unchanged.
 */
package com.talrira.trktema;

public class EmojiSet {

    private int emojiId;

    private String emojiSetName;

    private String[] text;

    private int downloadState;

    /**
     * Boxed, so it stays null until setIscheck is called, and unboxing it before then throws
     * NullPointerException.
     */
    private Boolean ischeck;

    private int[] imageResId;

    public int getEmojiId() {
        return emojiId;
    }

    public void setEmojiId(int emojiId) {
        this.emojiId = emojiId;
    }

    public String getEmojiSetName() {
        return emojiSetName;
    }

    public int[] getImageResId() {
        return imageResId;
    }

    /**
     * The array reference is kept as given, so later changes to the caller's array show through
     * getImageResId.
     */
    public void setImageResId(int[] imageResId) {
        this.imageResId = imageResId;
    }

    public String[] getText() {
        return text;
    }

    public void setText(String[] text) {
        this.text = text;
    }

    public void setEmojiSetName(String emojiSetName) {
        this.emojiSetName = emojiSetName;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public Boolean getIscheck() {
        return ischeck;
    }

    public void setIscheck(Boolean ischeck) {
        this.ischeck = ischeck;
    }

}
