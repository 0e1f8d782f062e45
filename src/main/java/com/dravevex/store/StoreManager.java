/*
 * SQLite open helper whose database name and version come from static settings, so dbName and
 * dbVersion must be set before the constructor runs. The version defaults to 1, and onCreate and
 * onUpgrade create or change no tables.
 */
package com.dravevex.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库管理：先配置库名、版本并注册存储表，再创建实例
 */
public class StoreManager extends SQLiteOpenHelper {

    public static StoreManager instance;

    private static String dbName;
    private static int dbVersion = 1;

    public static void dbName(String name) {
        dbName = name;
    }

    public static void dbVersion(int version) {
        dbVersion = version;
    }

    /**
     * 注册应用的存储表。应用壳本身没有自己的表，这里无表可注册；数据库仍按库名和版本建立。
     */
    public static void regStores() {
    }

    public StoreManager(Context context) {
        // Name and version are read when the instance is built, so later changes affect only later
        // instances; a name never set stays null, which SQLiteOpenHelper treats as an in-memory
        // database.
        super(context, dbName, null, dbVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
