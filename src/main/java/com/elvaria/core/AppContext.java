/*
 * Runs once at process start to prepare state in static fields that other code reads. Realm is
 * configured with schema version 3 and a migration, the SQLite data source is opened, the private
 * app folder is created with a .nomedia marker, and the UI language is fixed to English or French.
 * Code reading mcontext, mSharedDB or mFolderPath relies on onCreate having run first.
 */
package com.elvaria.core;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.elvaria.R;
import com.elvaria.ds.DatabaseMigration;
import com.elvaria.ds.Size;
import com.elvaria.utils.DBDataSource;
import com.elvaria.utils.FileUtils;
import com.yariksoffice.lingver.Lingver;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * Application entry point: sets up Realm, the local database, the app folder and the app language.
 * Shared state is kept in static fields.
 */
public class AppContext extends Application {

    public static Context mcontext;
    public static FileUtils mFileUtils;
    public static String mFolderPath;
    public static SQLiteDatabase mSharedDB;
    public static boolean mIsTablet;
    public static boolean mIsPortrait;
    public static Size mScreenSize;
    public static Size mThumbSize;

    /**
     * Takes the first entry of the configuration's locale list, the user's top preferred locale.
     */
    private Locale getCurrentLocale(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        Realm.init(this);
        RealmConfiguration realmConfiguration = new RealmConfiguration.Builder()
                .schemaVersion(3)
                .migration(new DatabaseMigration())
                .build();
        Realm.setDefaultConfiguration(realmConfiguration);
        // Opening the default instance here makes any pending schema migration run at startup.
        Realm.getDefaultInstance();
        DBDataSource dbDataSource = new DBDataSource(this);
        dbDataSource.open();

        mFolderPath = getFilesDir() + "/" + AppConstants.APP_FOLDER_NAME;
        mFileUtils = new FileUtils();
        // The .nomedia file is made only when the folder check succeeds; a failure to write it is
        // only printed, and startup goes on.
        if (mFileUtils.createDirectoryIfNotExists(mFolderPath)) {
            File noMediaFile = new File(mFolderPath + ".nomedia");
            if (!noMediaFile.exists()) {
                try {
                    noMediaFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        mSharedDB = dbDataSource.getSQLiteDatabase();
        mIsTablet = getResources().getBoolean(R.bool.isTablet);
        mcontext = this;
        String currentLanguage =  this.getCurrentLocale(this).getLanguage();
        // Device languages other than en and fr fall back to English, e.g. a German device gets
        // English.
        if ( currentLanguage.equals(AppConstants.LANGUAGE_ENGLISH) ||currentLanguage.equals(AppConstants.LANGUAGE_FRENCH)){
            Lingver.init(this,currentLanguage);
        }else{
            Lingver.init(this,AppConstants.LANGUAGE_ENGLISH);
        }


    }

}
