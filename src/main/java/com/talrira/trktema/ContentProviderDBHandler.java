/*
 * Wraps every read and write of theme rows in a content provider reached through CONTENT_URI,
 * turning cursor rows into ListThemes or ThemeItem objects and theme objects into ContentValues.
 * Reads put SQL-like text into the URI path and pass "ASC" as the sort order. Each read closes its
 * cursor and gives back an empty list or null when there is nothing to read. Writes go through
 * insert, update or delete with a bare key string as the selection, and the emoji methods use the
 * same update call with non-column keys. The provider decides what each of these requests means.
 */
package com.talrira.trktema;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Objects;

public class ContentProviderDBHandler {

    /**
     * Column names in the themes rows; the same keys are used by reads, inserts and updates, so
     * renaming one means changing all three.
     */
    private final static String KEY_id = "id";
    private final static String KEY_name = "name";
    private final static String KEY_ischeck = "ischeck";
    private final static String KEY_themebackground = "themebackground";
    private final static String KEY_keyboardbackground = "keyboardbackground";
    private final static String KEY_typeface = "typeface";
    private final static String KEY_keybackground = "keybackground";
    private final static String KEY_functionalkeybackground = "functionalkeybackground";
    private final static String KEY_keybackgroundcolor = "keybackgroundcolor";
    private final static String KEY_functionalkeybackgroundcolor = "functionalkeybackgroundcolor";
    private final static String KEY_textcolor = "textcolor";
    private final static String KEY_functionaltextcolor = "functionaltextcolor";
    private final static String KEY_textshadowcolor = "textshadowcolor";
    /**
     * The brightness value is stored and read under the column named keytextshadowradius, not a
     * column named after brightness.
     */
    private final static String KEY_keyboardbackbrigthness = "keytextshadowradius";
    private final static String KEY_hintlettercolor = "hintlettercolor";
    private final static String KEY_suggestionstripbackground = "suggestionstripbackground";
    private final static String KEY_suggestiontextcolor = "suggestiontextcolor";
    private final static String KEY_suggetionstripiconcolor = "suggetionstripiconcolor";
    private final static String KEY_keyboardiconcolor = "keyboardiconcolor";
    private final static String KEY_bitmap = "bitmap";
    private final static String KEY_trKlavyeId = "trklavyeid";
    private final static String KEY_themeviewuri = "themeviewuri";
    /**
     * These four keys serve as both the ContentValues key and the selection string in the emoji
     * methods below.
     */
    private final static String SET_EMOJI_ID = "set_emoji_id";
    private final static String GET_EMOJI_ID = "get_emoji_id";
    private final static String SYNC_EMOJI = "sync_emoji";
    private final static String SYNC_EMOJI_FILE = "sync_emoji_file";
    public static final String AUTHORITY = "com.talrira.trklavye.latin.provider";
    public static final String CONTENT_PATH = "themes";
    /**
     * Base URI for every call; reads append extra path text to it, while writes use it unchanged.
     */
    public final static Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + CONTENT_PATH);
    private final Context context;

    public ContentProviderDBHandler(Context ctx) {
        this.context = ctx;
    }

    /**
     * Collects the themebackground value of each row with id above 0, in cursor order. It returns
     * an empty list when the cursor is null or holds no rows.
     */
    public ArrayList<String> getThemesBackground() {
        ArrayList<String> themeBackgroundAllList = new ArrayList<>();
        // The SELECT text travels in the URI path, and the projection, selection and arguments are
        // all null.
        Cursor cursor = context.getContentResolver().query(Uri.parse(CONTENT_URI + "/"
                + "SELECT " + KEY_themebackground + " FROM " + CONTENT_PATH + " WHERE id > 0")
                , null, null, null, "ASC");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    themeBackgroundAllList.add(cursor.getString(cursor.getColumnIndex(KEY_themebackground)));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return themeBackgroundAllList;
    }

    /**
     * Asks the path ending in ischeck for rows and builds a ListThemes from the first row only. It
     * returns null when the cursor is null or empty.
     */
    public ListThemes getCurrentTheme() {
        ListThemes currentTheme = new ListThemes();
        Cursor cursor = context.getContentResolver().query(Uri.parse(CONTENT_URI + "/" + KEY_ischeck)
                , null, null, null, "ASC");
        // Any rows after the first are ignored.
        if (cursor != null && cursor.moveToFirst()) {
            currentTheme.setId(cursor.getInt(cursor.getColumnIndex(KEY_id)));
            currentTheme.setName(cursor.getString(cursor.getColumnIndex(KEY_name)));
            // The check flag is stored as an integer, and any nonzero value means checked.
            currentTheme.setIscheck(cursor.getInt(cursor.getColumnIndex(KEY_ischeck)) != 0);
            currentTheme.setThemebackground(cursor.getString(cursor.getColumnIndex(KEY_themebackground)));
            currentTheme.setKeyboardbackground(cursor.getString(cursor.getColumnIndex(KEY_keyboardbackground)));
            currentTheme.setTypeface(cursor.getString(cursor.getColumnIndex(KEY_typeface)));
            currentTheme.setKeybackground(cursor.getString(cursor.getColumnIndex(KEY_keybackground)));
            currentTheme.setFunctionalkeybackground(cursor.getString(cursor.getColumnIndex(KEY_functionalkeybackground)));
            currentTheme.setKeybackgroundcolor(cursor.getString(cursor.getColumnIndex(KEY_keybackgroundcolor)));
            currentTheme.setFunctionalkeybackgroundcolor(cursor.getString(cursor.getColumnIndex(KEY_functionalkeybackgroundcolor)));
            currentTheme.setTextcolor(cursor.getString(cursor.getColumnIndex(KEY_textcolor)));
            currentTheme.setFunctionaltextcolor(cursor.getString(cursor.getColumnIndex(KEY_functionaltextcolor)));
            currentTheme.setTextshadowcolor(cursor.getString(cursor.getColumnIndex(KEY_textshadowcolor)));
            // Brightness is read as a float, unlike the string columns around it.
            currentTheme.setKeyboardbackbrigthness(cursor.getFloat(cursor.getColumnIndex(KEY_keyboardbackbrigthness)));
            currentTheme.setHintlettercolor(cursor.getString(cursor.getColumnIndex(KEY_hintlettercolor)));
            currentTheme.setSuggestionstripbackground(cursor.getString(cursor.getColumnIndex(KEY_suggestionstripbackground)));
            currentTheme.setSuggestiontextcolor(cursor.getString(cursor.getColumnIndex(KEY_suggestiontextcolor)));
            currentTheme.setSuggetionstripiconcolor(cursor.getString(cursor.getColumnIndex(KEY_suggetionstripiconcolor)));
            currentTheme.setKeyboardiconcolor(cursor.getString(cursor.getColumnIndex(KEY_keyboardiconcolor)));
            // Every column written by addListTheme is read back here except bitmap.
            currentTheme.setThemeviewuri(Uri.parse(cursor.getString(cursor.getColumnIndex(KEY_themeviewuri))));
            // The cursor is closed on both the found path and the empty path below, before
            // returning.
            cursor.close();
            return currentTheme;
        }
        if (cursor != null) {
            cursor.close();
        }
        return null;
    }

    /**
     * Loads id, name, check flag and preview URI for rows with id above 0 and splits them by name.
     * Names "Örnek" and "Özel" go to one list and all others to another. With rows A, Özel and B,
     * "classic" gives A and B, "custom" gives Özel, and any other value gives A, B, Özel. loc must
     * not be null, because equals is called on it.
     */
    public ArrayList<ThemeItem> getThemesArray(String loc) {
        ArrayList<ThemeItem> themeExampleList = new ArrayList<>();
        ArrayList<ThemeItem> themeCustomFirstList = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(
                Uri.parse(CONTENT_URI + "/" + "SELECT " + KEY_id + ","
                        + KEY_name + ","
                        + KEY_ischeck + ","
                        + KEY_themeviewuri
                        + " FROM " + CONTENT_PATH + " WHERE id > 0"), null, null, null
                , "ASC");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    ThemeItem themeItem = new ThemeItem(
                            cursor.getInt(cursor.getColumnIndex(KEY_id)),
                            cursor.getString(cursor.getColumnIndex(KEY_name)),
                            cursor.getInt(cursor.getColumnIndex(KEY_ischeck)) != 0,
                            Uri.parse(cursor.getString(cursor.getColumnIndex(KEY_themeviewuri)))
                    );
                    // The name is read again here so the row can be sorted into a list.
                    String themeName = cursor.getString(cursor.getColumnIndex(KEY_name));
                    if (themeName.equals("Örnek") || themeName.equals("Özel")) {
                        themeCustomFirstList.add(themeItem);
                    } else {
                        themeExampleList.add(themeItem);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        // Sorting happens after the cursor is closed, so each branch returns a list that is
        // already complete.
        if (loc.equals("classic")) {
            return themeExampleList;
        } else if (loc.equals("custom")) {
            return themeCustomFirstList;
        } else {
            // The fallback reuses the classic list and appends the named rows after it.
            themeExampleList.addAll(themeCustomFirstList);
            return themeExampleList;
        }
    }

    /**
     * Inserts a new row with every theme field except id and returns the id parsed from the last
     * segment of the returned URI. requireNonNull throws NullPointerException when insert returns
     * null.
     */
    public int addListTheme(ListThemes themes) {
        ContentValues valuesThemes = new ContentValues();
        valuesThemes.put(KEY_name, themes.getName());
        // The check flag goes in as a boolean here, while updateIsCheckTheme writes 1 or 0.
        valuesThemes.put(KEY_ischeck, themes.getIscheck());
        valuesThemes.put(KEY_themebackground, themes.getThemebackground());
        valuesThemes.put(KEY_keyboardbackground, themes.getKeyboardbackground());
        valuesThemes.put(KEY_typeface, themes.getTypeface());
        valuesThemes.put(KEY_keybackground, themes.getKeybackground());
        valuesThemes.put(KEY_functionalkeybackground, themes.getFunctionalkeybackground());
        valuesThemes.put(KEY_keybackgroundcolor, themes.getKeybackgroundcolor());
        valuesThemes.put(KEY_functionalkeybackgroundcolor, themes.getFunctionalkeybackgroundcolor());
        valuesThemes.put(KEY_textcolor, themes.getTextcolor());
        valuesThemes.put(KEY_functionaltextcolor, themes.getFunctionaltextcolor());
        valuesThemes.put(KEY_textshadowcolor, themes.getTextshadowcolor());
        valuesThemes.put(KEY_keyboardbackbrigthness, themes.getKeyboardbackbrigthness());
        valuesThemes.put(KEY_hintlettercolor, themes.getHintlettercolor());
        valuesThemes.put(KEY_suggestionstripbackground, themes.getSuggestionstripbackground());
        valuesThemes.put(KEY_suggestiontextcolor, themes.getSuggestiontextcolor());
        valuesThemes.put(KEY_suggetionstripiconcolor, themes.getSuggetionstripiconcolor());
        valuesThemes.put(KEY_keyboardiconcolor, themes.getKeyboardiconcolor());
        valuesThemes.put(KEY_bitmap, themes.getBitmap());
        // The preview URI is stored as text, and getThemeviewuri must not be null.
        valuesThemes.put(KEY_themeviewuri, themes.getThemeviewuri().toString());
        return (int) ContentUris.parseId(Objects.requireNonNull(context.getContentResolver()
                .insert(CONTENT_URI, valuesThemes)));
    }

    /**
     * Writes the id and a 1 or 0 check flag. The selection is the bare column name "id", with the
     * id as its only argument. The affected count is not returned.
     */
    public void updateIsCheckTheme(int id
            , boolean isCheck) {
        ContentValues values = new ContentValues();
        values.put(KEY_id, id);
        values.put(KEY_ischeck, isCheck ? 1 : 0);
        String[] args = new String[]{Integer.toString(id)};
        context.getContentResolver().update(CONTENT_URI, values,
                KEY_id, args);
    }

    /**
     * Sends GET_EMOJI_ID set to 0 and returns the provider's update result as the emoji id.
     */
    public int getCurrentEmojiId() {
        ContentValues values = new ContentValues();
        values.put(GET_EMOJI_ID, 0);
        String[] args = new String[]{Integer.toString(0)};
        return context.getContentResolver().update(CONTENT_URI, values, GET_EMOJI_ID, args);
    }

    public int synchronizedStateEmoji(int state) {
        // A state of 0 returns 2 at once, without contacting the provider.
        if (state == 0) return 2;
        ContentValues values = new ContentValues();
        values.put(SYNC_EMOJI, state);
        String[] args = new String[]{Integer.toString(state)};
        // Any other state is sent both as the value and as the argument, and the provider's result
        // is returned.
        return context.getContentResolver().update(CONTENT_URI, values, SYNC_EMOJI, args);
    }

    public int synchronizedEmojis(String classOrobjectName, byte[] classObjectBytes) {
        // A null payload returns 0 without any provider call.
        if (classObjectBytes == null) return 0;
        ContentValues values = new ContentValues();
        // The bytes go in as a blob, and the name as the only argument.
        values.put(SYNC_EMOJI_FILE, classObjectBytes);
        String[] args = new String[]{classOrobjectName};
        return context.getContentResolver().update(CONTENT_URI, values, SYNC_EMOJI_FILE, args);
    }

    /**
     * Sends the chosen emoji id as both value and argument; the provider's result is not used.
     */
    public void updateIsCheckEmoji(int checkEmoji) {
        ContentValues values = new ContentValues();
        values.put(SET_EMOJI_ID, checkEmoji);
        String[] args = new String[]{Integer.toString(checkEmoji)};
        context.getContentResolver().update(CONTENT_URI, values, SET_EMOJI_ID, args);
    }

    /**
     * Writes the same fields as addListTheme to the row picked by themes.getId() and returns the
     * provider's update count. The field list must match addListTheme and getCurrentTheme, or the
     * saved and loaded themes drift apart. Unlike updateIsCheckTheme, the id column itself is not
     * written.
     */
    public int updateTheme(ListThemes themes) {
        ContentValues valuesThemes = new ContentValues();
        valuesThemes.put(KEY_name, themes.getName());
        valuesThemes.put(KEY_ischeck, themes.getIscheck());
        valuesThemes.put(KEY_themebackground, themes.getThemebackground());
        valuesThemes.put(KEY_keyboardbackground, themes.getKeyboardbackground());
        valuesThemes.put(KEY_typeface, themes.getTypeface());
        valuesThemes.put(KEY_keybackground, themes.getKeybackground());
        valuesThemes.put(KEY_functionalkeybackground, themes.getFunctionalkeybackground());
        valuesThemes.put(KEY_keybackgroundcolor, themes.getKeybackgroundcolor());
        valuesThemes.put(KEY_functionalkeybackgroundcolor, themes.getFunctionalkeybackgroundcolor());
        valuesThemes.put(KEY_textcolor, themes.getTextcolor());
        valuesThemes.put(KEY_functionaltextcolor, themes.getFunctionaltextcolor());
        valuesThemes.put(KEY_textshadowcolor, themes.getTextshadowcolor());
        valuesThemes.put(KEY_keyboardbackbrigthness, themes.getKeyboardbackbrigthness());
        valuesThemes.put(KEY_hintlettercolor, themes.getHintlettercolor());
        valuesThemes.put(KEY_suggestionstripbackground, themes.getSuggestionstripbackground());
        valuesThemes.put(KEY_suggestiontextcolor, themes.getSuggestiontextcolor());
        valuesThemes.put(KEY_suggetionstripiconcolor, themes.getSuggetionstripiconcolor());
        valuesThemes.put(KEY_keyboardiconcolor, themes.getKeyboardiconcolor());
        valuesThemes.put(KEY_bitmap, themes.getBitmap());
        valuesThemes.put(KEY_themeviewuri, themes.getThemeviewuri().toString());
        String[] args = new String[]{Integer.toString(themes.getId())};
        return context.getContentResolver().update(CONTENT_URI, valuesThemes,
                KEY_id, args);
    }

    /**
     * Deletes using "themes" as the selection string, with the id and the name as its two
     * arguments, and returns the provider's count.
     */
    public int deleteTheme(int id
            , String name) {
        String[] args = new String[]{Integer.toString(id), name};
        return context.getContentResolver().delete(CONTENT_URI, CONTENT_PATH, args);
    }

}
