/*
 * Opens the local SQLite file that stores recent search entries. It has one table, recode, with an
 * autoincrement _id and a text column recode.
 */
package com.fendelor.qthao.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 *
 *  本类是用来创建最近搜术的记录文件的
 */

public class Myopenhelper extends SQLiteOpenHelper {
    public Myopenhelper(Context context) {
        // The file name and version 1 are fixed here. Android calls onCreate only when the file
        // does not exist yet.
        super(context, "recode.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // The _id column name matches what Android cursor adapters expect as a row key.
        String sql = "create table recode(_id integer primary key autoincrement,recode text)";
        sqLiteDatabase.execSQL(sql);

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
