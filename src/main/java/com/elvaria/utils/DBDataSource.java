/*
 * Thin wrapper over the SQLite database from SQLHelper. open must be called before
 * getSQLiteDatabase, insertQuery, deleteQuery or close, because until then the database field is
 * null. insertQuery returns the new row id from SQLiteDatabase.insert, which is -1 when the insert
 * fails.
 */
package com.elvaria.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DBDataSource {
    private SQLHelper mSQLiteHelper;
    private SQLiteDatabase mSQLiteDatabase;
    public DBDataSource(Context context) {
        mSQLiteHelper = new SQLHelper(context);

    }
    public void open() {
        mSQLiteDatabase = mSQLiteHelper.getWritableDatabase();
    }

    public void close() {
        mSQLiteDatabase.close();
    }

    public SQLiteDatabase getSQLiteDatabase() {
        return this.mSQLiteDatabase;
    }
    public long insertQuery( ContentValues keyValues,String table)
    {
        return this.mSQLiteDatabase.insert(table, null, keyValues);
    }
    public void deleteQuery( String table,String where,String[] args)
    {
         this.mSQLiteDatabase.delete(table,where,args);
    }
}
