package com.talrira.trktema;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteBlobTooBigException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

// класс для работы с таблицей базы данных SQLite
// для хранения списка установленных тем
@SuppressWarnings("All")
public class DBHandler extends SQLiteOpenHelper {
    // основные данные — версия БД и имя файла БД
    // текущая версия БД
    private static final int DATABASE_VERSION = 1;
    // Имя файла БД
    public static final String DATABASE_NAME = "mydata";

    // имя таблицы с темами
    // имя таблицы для хранения списка тем
    public static final String TABLE_THEMES = "themes";

    // имена столбцов
    // ID темы
    private static final String KEY_id = "id";
    private static final String KEY_trKlavyeId = "trklavyeid";
    // Название темы
    private static final String KEY_name = "name";
    private static final String KEY_ischeck = "ischeck";
    private static final String KEY_themebackground = "themebackground";
    private static final String KEY_keyboardbackground = "keyboardbackground";

    private static final String KEY_typeface="typeface";
    private static final String KEY_keybackground="keybackground";
    private static final String KEY_functionalkeybackground="functionalkeybackground";
    private static final String KEY_keybackgroundcolor="keybackgroundcolor";
    private static final String KEY_functionalkeybackgroundcolor="functionalkeybackgroundcolor";
    private static final String KEY_textcolor="textcolor";
    private static final String KEY_functionaltextcolor="functionaltextcolor";
    private static final String KEY_textshadowcolor="textshadowcolor";
    /**
     * This constant names the keytextshadowradius column, so the keyboardbackbrigthness value is
     * written to and read from that REAL column.
     */
    private static final String KEY_keyboardbackbrigthness="keytextshadowradius";
    private static final String KEY_hintlettercolor="hintlettercolor";
    private static final String KEY_suggestionstripbackground="suggestionstripbackground";
    private static final String KEY_suggestiontextcolor="suggestiontextcolor";
    private static final String KEY_suggetionstripiconcolor="suggetionstripiconcolor";
    private static final String KEY_keyboardiconcolor="keyboardiconcolor";
    private static final String KEY_bitmap="bitmap";
    private static final String KEY_themeviewuri="themeviewuri";



    public DBHandler(Context context) {
        // Raising DATABASE_VERSION makes SQLiteOpenHelper call onUpgrade the next time the
        // database is opened.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // метод создает таблицу базы данных для списка тем
    @Override
    public void onCreate(SQLiteDatabase db) {
        // No column is a primary key or unique, so adding a theme whose id already exists creates
        // a second row rather than replacing the first. The themeviewuri column has no declared
        // type and keeps whatever string is written to it.
        String CREATE_THEMES_TABLE = "CREATE TABLE " + TABLE_THEMES +"("
                + "id" + " INTEGER,"
                + "name" + " TEXT,"
                + "ischeck" + " INTEGER,"
                + "keyboardbackground" + " TEXT,"
                + "themebackground" + " TEXT,"
                + "typeface" + " TEXT,"
                + "keybackground" + " TEXT,"
                + "functionalkeybackground" + " TEXT,"
                + "keybackgroundcolor" + " TEXT,"
                + "functionalkeybackgroundcolor" + " TEXT,"
                + "textcolor" + " TEXT,"
                + "functionaltextcolor" + " TEXT,"
                + "textshadowcolor" + " TEXT,"
                + "keytextshadowradius" + " REAL,"
                + "hintlettercolor" + " TEXT,"
                + "suggestionstripbackground" + " TEXT,"
                + "suggestiontextcolor" + " TEXT,"
                + "suggetionstripiconcolor" + " TEXT,"
                + "keyboardiconcolor" + " TEXT,"
                + "bitmap" + " BLOB,"
                + "themeviewuri" + " )";

        db.execSQL(CREATE_THEMES_TABLE);
    }

    // при смене версии БД таблица удаляется и создается заново
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every version bump drops all stored themes; nothing is migrated, so the user's selected
        // theme is lost too.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_THEMES);
        onCreate(db);
    }


    /* Ниже перечислены различные методы для работы с записью в таблице базы данных
     * в файле есть следующие методы:
     *  - getCurrentTheme/addTheme/updateTheme/getThemesCount
     */

    // метод возвращает тему, выбранную в данный момент,
    // поиск - по признаку ischeck == 1 в БД
    public ListThemes getCurrentTheme() {
        // When no row has ischeck = 1, this object is returned unchanged: ischeck stays true, id
        // is 0 and every other field keeps its Java default.
        ListThemes theme = new ListThemes();
        theme.setIscheck(true);

        SQLiteDatabase db = this.getReadableDatabase();
        // Only the first matching row is read. If several rows are marked, the query has no ORDER
        // BY, so SQLite decides which one comes first.
        String selectQuery = "SELECT * FROM " + TABLE_THEMES + " WHERE " + KEY_ischeck + " = 1";
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {  // этот метод проверит наличие записи и установит курсор на нее
                    theme.setId(cursor.getInt(cursor.getColumnIndex(KEY_id)));
                    theme.setName(cursor.getString(cursor.getColumnIndex(KEY_name)));
                    // The flag is stored as an integer; any non-zero value reads as true.
                    theme.setIscheck(cursor.getInt(cursor.getColumnIndex(KEY_ischeck)) != 0);
                    theme.setThemebackground(cursor.getString(cursor.getColumnIndex(KEY_themebackground)));
                    theme.setKeyboardbackground(cursor.getString(cursor.getColumnIndex(KEY_keyboardbackground)));
                    theme.setTypeface(cursor.getString(cursor.getColumnIndex(KEY_typeface)));
                    theme.setKeybackground(cursor.getString(cursor.getColumnIndex(KEY_keybackground)));
                    theme.setFunctionalkeybackground(cursor.getString(cursor.getColumnIndex(KEY_functionalkeybackground)));
                    theme.setKeybackgroundcolor(cursor.getString(cursor.getColumnIndex(KEY_keybackgroundcolor)));
                    theme.setFunctionalkeybackgroundcolor(cursor.getString(cursor.getColumnIndex(KEY_functionalkeybackgroundcolor)));
                    theme.setTextcolor(cursor.getString(cursor.getColumnIndex(KEY_textcolor)));
                    theme.setFunctionaltextcolor(cursor.getString(cursor.getColumnIndex(KEY_functionaltextcolor)));
                    theme.setTextshadowcolor(cursor.getString(cursor.getColumnIndex(KEY_textshadowcolor)));
                    theme.setKeyboardbackbrigthness(cursor.getFloat(cursor.getColumnIndex(KEY_keyboardbackbrigthness)));
                    theme.setHintlettercolor(cursor.getString(cursor.getColumnIndex(KEY_hintlettercolor)));
                    theme.setSuggestionstripbackground(cursor.getString(cursor.getColumnIndex(KEY_suggestionstripbackground)));
                    theme.setSuggestiontextcolor(cursor.getString(cursor.getColumnIndex(KEY_suggestiontextcolor)));
                    theme.setSuggetionstripiconcolor(cursor.getString(cursor.getColumnIndex(KEY_suggetionstripiconcolor)));
                    theme.setKeyboardiconcolor(cursor.getString(cursor.getColumnIndex(KEY_keyboardiconcolor)));
                    theme.setThemeviewuri(Uri.parse(cursor.getString(cursor.getColumnIndex(KEY_themeviewuri))));
                    // A NULL blob column comes back as a null array.
                    theme.setBitmap(cursor.getBlob(cursor.getColumnIndex(KEY_bitmap)));
                } }catch (SQLiteBlobTooBigException e){
                e.printStackTrace();
                // A row too large for the cursor window leaves the theme partly filled. Clearing
                // ischeck lets the caller tell this apart from a real selected theme.
                theme.setIscheck(false);
        }
            cursor.close();
        }

        // возвращаем результат
        return theme;
    }

    // метод добавляет тему в список установленных тем
    public void addTheme(ListThemes theme) {
        // получить ссылку на нашу базу данных в режиме записи
        SQLiteDatabase db = this.getWritableDatabase(); // этот метод обеспечивает доступ к БД для редактирования
        ContentValues values = new ContentValues(); // класс, используемый для сохранения данных в базу SQLite
        // помещаем имена столбцов и соответствующие значения в объект для дальнейшей передачи в БД
        values.put(KEY_id, theme.getId());
        // ContentValues binds a Boolean as 1 or 0, which is what the ischeck = 1 lookups match.
        values.put(KEY_ischeck,theme.getIscheck());
        values.put(KEY_name, theme.getName());
        values.put(KEY_themebackground, theme.getThemebackground());
        values.put(KEY_keyboardbackground,theme.getKeyboardbackground());
        values.put(KEY_typeface,theme.getTypeface());
        values.put(KEY_keybackground,theme.getKeybackground());
        values.put(KEY_functionalkeybackground,theme.getFunctionalkeybackground());
        values.put(KEY_keybackgroundcolor,theme.getKeybackgroundcolor());
        values.put(KEY_functionalkeybackgroundcolor,theme.getFunctionalkeybackgroundcolor());
        values.put(KEY_textcolor,theme.getTextcolor());
        values.put(KEY_functionaltextcolor,theme.getFunctionaltextcolor());
        values.put(KEY_textshadowcolor,theme.getTextshadowcolor());
        values.put(KEY_keyboardbackbrigthness,theme.getKeyboardbackbrigthness());
        values.put(KEY_hintlettercolor,theme.getHintlettercolor());
        values.put(KEY_suggestionstripbackground,theme.getSuggestionstripbackground());
        values.put(KEY_suggestiontextcolor,theme.getSuggestiontextcolor());
        values.put(KEY_suggetionstripiconcolor,theme.getSuggetionstripiconcolor());
        values.put(KEY_keyboardiconcolor,theme.getKeyboardiconcolor());
        // themeviewuri must be non-null because toString is called on it; getCurrentTheme turns
        // the string back into a Uri with Uri.parse.
        values.put(KEY_themeviewuri,theme.getThemeviewuri().toString());
        values.put(KEY_bitmap,theme.getBitmap());

        // вставляем строку
        db.insert(TABLE_THEMES, null, values);
        // закрываем соединение
        db.close();
    }


    // обновляем данные для текущей установленной темы в БД
    public int updateTheme(ListThemes theme) {
        SQLiteDatabase db = this.getWritableDatabase(); // позволяет писать данные
        ContentValues values = new ContentValues(); // класс, используемый для сохранения данных в базу SQLite
        // помещаем имена столбцов и соответствующие значения в объект
        values.put(KEY_id, theme.getId());
        values.put(KEY_name, theme.getName());
        values.put(KEY_ischeck,theme.getIscheck());
        values.put(KEY_themebackground, theme.getThemebackground());
        values.put(KEY_keyboardbackground,theme.getKeyboardbackground());
        values.put(KEY_typeface,theme.getTypeface());
        values.put(KEY_keybackground,theme.getKeybackground());
        values.put(KEY_functionalkeybackground,theme.getFunctionalkeybackground());
        values.put(KEY_keybackgroundcolor,theme.getKeybackgroundcolor());
        values.put(KEY_functionalkeybackgroundcolor,theme.getFunctionalkeybackgroundcolor());
        values.put(KEY_textcolor,theme.getTextcolor());
        values.put(KEY_functionaltextcolor,theme.getFunctionaltextcolor());
        values.put(KEY_textshadowcolor,theme.getTextshadowcolor());
        values.put(KEY_keyboardbackbrigthness,theme.getKeyboardbackbrigthness());
        values.put(KEY_hintlettercolor,theme.getHintlettercolor());
        values.put(KEY_suggestionstripbackground,theme.getSuggestionstripbackground());
        values.put(KEY_suggestiontextcolor,theme.getSuggestiontextcolor());
        values.put(KEY_suggetionstripiconcolor,theme.getSuggetionstripiconcolor());
        values.put(KEY_keyboardiconcolor,theme.getKeyboardiconcolor());
        values.put(KEY_themeviewuri,theme.getThemeviewuri().toString());
        values.put(KEY_bitmap,theme.getBitmap());
        // обновляем данные для ischeck = 1 (для текущей выбранной темы)
        int whereIsCheck = 1;
        // Every row currently marked ischeck = 1 is overwritten with this theme, including its id
        // and its own ischeck flag, so passing false unmarks those rows. The return value is the
        // number of rows changed, which is 0 when no row is marked.
        int result = db.update(TABLE_THEMES, values, "ischeck= " + 
            whereIsCheck,null);
        // The helper reopens the database on the next getWritableDatabase or getReadableDatabase
        // call.
        db.close(); // закрываем соединение к БД
        return result;
    }


    /**
     * @return it returns the count of the rows of the table:
     * <pre> TABLE_THEMES</pre>which lists available (installed) themes
     */
    public long getThemesCount() {
        // отсюда тоже производится только чтение из базы данных
        SQLiteDatabase db = this.getReadableDatabase();
        // Counts every row, so duplicate ids are counted separately.
        long count = DatabaseUtils.queryNumEntries(db, TABLE_THEMES);
        db.close();
        return count;
    }

}
