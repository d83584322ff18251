/*
 * Opens the app's local SQLite database and creates its six tables when the database file is first
 * created. SQLiteOpenHelper calls onCreate only when no database exists yet. Edits to createTables
 * therefore reach existing installs only through onUpgrade after DATABASE_VERSION is raised.
 */
package com.elvaria.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "conrerstone.db";
    /**
     * SQLiteOpenHelper compares this value with the version stored in the file; a higher value
     * triggers onUpgrade.
     */
    private static final int DATABASE_VERSION = 1;

    public SQLHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    private void createTables(SQLiteDatabase database) {
        // Tables refer to each other only through plain columns such as document_id, page_id and
        // doc_id, with no foreign key constraints, so deleting a row does not cascade.
        database.execSQL("CREATE TABLE document (_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,doc_id VARCHAR(45),title VARCHAR(45),page_count INTEGER,base_url VARCHAR(45),thump_url VARCHAR(45),page_url VARCHAR(45),page_hires_url VARCHAR(45),full_image_path VARCHAR(45),thumb_image_path VARCHAR(45),download_status SMALLINT,default_link_color VARCHAR(10),default_link_opacity DECIMAL(10,2),publishdate VARCHAR(45),pdf_file_name VARCHAR(45))");
        // SQLite treats the VARCHAR lengths and DECIMAL precision as type affinity only and does
        // not enforce them.
        database.execSQL("CREATE TABLE page (_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,page_id VARCHAR(45),page_index INTEGER,document_id INTEGER,thumb_image_name VARCHAR(45),normal_image_name VARCHAR(45),hires_image_name VARCHAR(45),thumb_image_path VARCHAR(45),full_image_path VARCHAR(45),width INTEGER,height INTEGER,has_links SMALLINT,version INTEGER)");
        database.execSQL("CREATE  TABLE link (_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,page_id INTEGER,start_x INTEGER ,start_y INTEGER ,width INTEGER ,height INTEGER ,opacity DECIMAL(10,2) ,color VARCHAR(10),link_type SMALLINT,url VARCHAR(45))");
        database.execSQL("CREATE TABLE bookmark (_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,user_id VARCHAR(45),doc_id VARCHAR(45),doc_title VARCHAR(45),doc_page INTEGER ,text VARCHAR(45),added_date INTEGER)");
        database.execSQL("CREATE TABLE settings (_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,app_name VARCHAR(45),publication_id VARCHAR(45),default_link_color VARCHAR(45),default_link_opacity DECIMAL(10,2))");
        database.execSQL("CREATE TABLE documentdetails (_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,doc_id VARCHAR(45),enable_page_links INTEGER,images_height INTEGER,images_width INTEGER,issue_name VARCHAR(45),pdf_url VARCHAR(45),toc_page INTEGER,version INTEGER)");
    }


    /**
     * With an empty body, an upgrade leaves the existing tables exactly as they were.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
