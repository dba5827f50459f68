/*
 * SQLite helper for the app's databases, built on DbHelper. mreliplayer.db gets its schema created
 * in code, while main.db and webvideo.db are filled by copying bundled raw resources when their
 * files are missing. getInstance and openDatabase make a new helper on each call and return null
 * until Utility has a context. releaseAll closes the player database and then makes sure the two
 * seeded files exist. onUpgradeVersion applies one version's schema step, each guarded by the
 * database name, and executeSql runs one statement against mreliplayer.db.
 */
package com.jalronor.android.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.moliexercise.android.R;
import com.belnovio.android.util.DbHelper;
import com.belnovio.android.util.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public final class AppDatabase extends DbHelper {
    /**
     * Returns a new helper for mreliplayer.db on each call, not a shared one, or null when Utility
     * has no context yet; the caller closes it when done.
     */
    public static AppDatabase getInstance() {
        AppDatabase db;
        if (Utility.getContext() == null) {
            Utility.LogD("event", "instance is null");
            db = null;
        } else {
            db = new AppDatabase("mreliplayer.db");
        }
        return db;
    }

    /**
     * Works like getInstance for any file name, for example main.db or webvideo.db, and also
     * returns null without a context.
     */
    public static AppDatabase openDatabase(String dbName) {
        AppDatabase db;
        if (Utility.getContext() == null) {
            Utility.LogD("event", "instance is null");
            db = null;
        } else {
            db = new AppDatabase(dbName);
        }
        return db;
    }

    /**
     * Closes the mreliplayer.db connection inside the lock and then the helper itself; a failure
     * in either close is printed and does not stop the rest.
     */
    public static void releaseAll() {
        AppDatabase helper = getInstance();
        if (helper != null) {
            synchronized (lock) {
                try {
                    SQLiteDatabase db = helper.getWritableDatabase();
                    if (db != null) {
                        try {
                            db.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            helper.close();
        }
        // After that, main.db and webvideo.db are each opened only to seed their files from the
        // raw resources if they are missing, then closed again.
        AppDatabase mainDb = openDatabase("main.db");
        if (mainDb != null) {
            mainDb.createIfMissing();
            mainDb.close();
        }
        AppDatabase webDb = openDatabase("webvideo.db");
        if (webDb != null) {
            webDb.createIfMissing();
            webDb.close();
        }
    }

    /**
     * Private, so instances come only from getInstance and openDatabase, which check that a
     * context exists before calling this.
     */
    private AppDatabase(String name) {
        super(Utility.getContext(), name);
    }

    /**
     * Writes the bundled raw copy that matches dbName over the database file in the app's database
     * directory. Names other than main.db and webvideo.db leave the resource id at 0, so
     * openRawResource throws, the catch prints the error and the file is deleted.
     */
    private void copyFromRaw() {
        Context context = Utility.getContext();
        if (context != null) {
            String dbPath = context.getDatabasePath(this.dbName).getAbsolutePath();
            int dbRawId = 0;
            if ("main.db".equals(this.dbName)) {
                dbRawId = R.raw.main;
            } else if ("webvideo.db".equals(this.dbName)) {
                dbRawId = R.raw.webvideo;
            }
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                is = context.getResources().openRawResource(dbRawId);
                fos = new FileOutputStream(dbPath);
                // For example, if each read fills the buffer, a 20000-byte resource is copied as
                // 8192, 8192 and 3616 bytes, and the next read of -1 ends the loop.
                byte[] buffer = new byte[8192];
                while (true) {
                    int read = is.read(buffer);
                    if (read <= 0) {
                        break;
                    }
                    fos.write(buffer, 0, read);
                }
                try {
                    fos.close();
                    if (is != null) {
                        is.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    if (fos != null) {
                        fos.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                } catch (Exception closeError) {
                    closeError.printStackTrace();
                }
                new File(dbPath).delete();
            } catch (Throwable th) {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                } catch (Exception closeError) {
                    closeError.printStackTrace();
                }
                throw th;
            }
        }
    }

    /**
     * Seeds a database only when its file is absent: it opens and closes it through
     * getReadableDatabase, then copyFromRaw writes the bundled copy over the file. Any exception
     * is swallowed, leaving whatever file exists.
     */
    private void createIfMissing() {
        Context context = Utility.getContext();
        if (context != null) {
            File dbConfigFile = context.getDatabasePath(this.dbName);
            Utility.LogD("Debug", "dbfile = " + dbConfigFile.getAbsolutePath());
            if (!dbConfigFile.exists()) {
                try {
                    getReadableDatabase().close();
                    copyFromRaw();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Builds the schema only for mreliplayer.db, nine tables from Config to Clouddisk, each with
     * an autoincrement Id key; for any other name it creates nothing, so main.db and webvideo.db
     * take their tables from the raw copies.
     */
    @Override
    public final void onCreate(SQLiteDatabase db) {
        if (this.dbName.equals("mreliplayer.db")) {
            db.execSQL("create table Config ([Id] INTEGER DEFAULT '0' NOT NULL PRIMARY KEY AUTOINCREMENT," + "[Name] TEXT NOT NULL," + "[Value] TEXT NULL " + ")");
            db.execSQL("create table VideoFile ([Id] INTEGER DEFAULT '0' NOT NULL PRIMARY KEY AUTOINCREMENT," + "[FileName] TEXT NOT NULL, " + "[FolderPath] TEXT NOT NULL, " + "[Duration] INTEGER NULL," + "[FileSize] TEXTS NOT NULL," + "[Sample] TEXT NULL," + "[PlayPosition] INTEGER NULL, " + "[MediaInfo] TEXT NULL " + ")");
            db.execSQL("create table VideoFormat ([Id] INTEGER DEFAULT '0' NOT NULL PRIMARY KEY AUTOINCREMENT," + "[Ext] TEXT NOT NULL" + ")");
            db.execSQL("create table RecentVideoFile ([Id] INTEGER DEFAULT '0' NOT NULL PRIMARY KEY AUTOINCREMENT," + "[FileName] TEXT NOT NULL," + "[Duration] INTEGER NULL," + "[FileSize] TEXTS NOT NULL," + "[Sample] TEXT NULL," + "[PlayPosition] INTEGER NULL , " + "[MediaInfo] TEXT NULL, " + "[Subtitle] TEXT NULL ," + "[Decode] INTEGER NULL" + ")");
            db.execSQL("create table VideoFolder ([Id] INTEGER DEFAULT '0' NOT NULL PRIMARY KEY AUTOINCREMENT," + "[FileName] TEXT NOT NULL," + "[FileCount] INTEGER NOT NULL," + "[Duration] INTEGER NULL," + "[FileSize] TEXTS NOT NULL," + "[Sample] TEXT NULL " + ")");
            db.execSQL("create table ShotCut ([Id] INTEGER DEFAULT '0' NOT NULL PRIMARY KEY AUTOINCREMENT," + "[Title] TEXT NOT NULL," + "[Resource] TEXT," + "[Type] INTEGER NOT NULL," + "[Child] INTEGER NOT NULL," + "[Extra] TEXTS" + ")");
            db.execSQL("create table SambaDevice ([Id] INTEGER DEFAULT '0' NOT NULL PRIMARY KEY AUTOINCREMENT," + "[Path] TEXT NOT NULL" + ")");
            db.execSQL("create table NetShareDevicePlayHistory ([Id] INTEGER DEFAULT '0' NOT NULL PRIMARY KEY AUTOINCREMENT," + "[Title] TEXT NOT NULL," + "[Resource] TEXT," + "[Type] INTEGER NOT NULL," + "[Extra] TEXT," + "[ContentKey] TEXT," + "[Sample] TEXT NULL," + "[Duration] INTEGER NULL," + "[PlayPosition] INTEGER NULL," + "[VideoFrameSize] TEXT NULL," + "[PlayTime] INTEGER NULL" + ")");
            db.execSQL("create table Clouddisk ([Id] INTEGER DEFAULT '0' NOT NULL PRIMARY KEY AUTOINCREMENT," + "[ClouddiskId] TEXT NOT NULL," + "[Name] TEXT NOT NULL," + "[Url] TEXT NOT NULL," + "[Type] TEXT NOT NULL," + "[Logo] TEXT NOT NULL" + ")");
        }
    }

    /**
     * Takes one version number and applies only that version's change, and only to the database it
     * belongs to: versions 2 to 6 affect webvideo.db, version 7 affects main.db, and any other
     * number or name does nothing.
     */
    @Override
    protected final void onUpgradeVersion(SQLiteDatabase db, int version) {
        switch (version) {
            case 2:
                // Rebuilds WebPlayHistory so that EpisodeId is the autoincrement key: rename,
                // recreate, copy the seven old columns, then drop the old table. The hasColumn
                // check skips all of this when the table already has EpisodeId.
                if ("webvideo.db".equals(this.dbName) && !hasColumn(db, "WebPlayHistory", "EpisodeId")) {
                    db.execSQL("alter table WebPlayHistory rename to temp_WebPlayHistory");
                    db.execSQL("create table WebPlayHistory (" + "[Id] INTEGER, " + "[Url] TEXT, " + "[Position] INTEGER, " + "[Duration] INTEGER, " + "[PlayTime] INTEGER," + "[Season] INTEGER NOT NULL DEFAULT '0', " + "[Episode] INTEGER NOT NULL DEFAULT '0', " + "[EpisodeId] INTEGER PRIMARY KEY AUTOINCREMENT)");
                    // EpisodeId is left out of the insert, so SQLite numbers the copied rows
                    // itself, starting at 1 in the new empty table.
                    db.execSQL("insert into WebPlayHistory(" + "Id," + "Url," + "Position," + "Duration," + "PlayTime," + "Season," + "Episode" + ") select " + "Id," + "Url," + "Position," + "Duration," + "PlayTime," + "Season," + "Episode" + " from temp_WebPlayHistory");
                    db.execSQL("drop table temp_WebPlayHistory");
                }
                break;
            case 3:
                if ("webvideo.db".equals(this.dbName)) {
                    // Versions 3 and 4 add columns with no hasColumn check, and SQLite rejects a
                    // column that already exists.
                    db.execSQL("alter table WebPlayHistory add column Eid INTEGER");
                }
                break;
            case 4:
                if ("webvideo.db".equals(this.dbName)) {
                    db.execSQL("alter table WebPlayHistory add column EpisodeTitle TEXT");
                    db.execSQL("alter table WebPlayHistory add column EpisodeDesc TEXT");
                }
                break;
            case 5:
                if ("webvideo.db".equals(this.dbName)) {
                    db.execSQL("create table LightExerciseHistory(" + "[Id] INTEGER DEFAULT '0' NOT NULL PRIMARY KEY AUTOINCREMENT, " + "[LightExerciseId] INTEGER, " + "[LightExerciseTitle] TEXT, " + "[Trace] TEXT, " + "[Duration] INTEGER, " + "[Times] INTEGER, " + "[Calorie] FLOAT, " + "[PlayTime] INTEGER)");
                }
                break;
            case 6:
                if ("webvideo.db".equals(this.dbName)) {
                    db.execSQL("CREATE TABLE [VodPlayList] (" + "[Id] INTEGER  PRIMARY KEY NOT NULL," + "[PlayListId] INTEGER DEFAULT '0' NOT NULL," + "[Title] TEXT  NULL," + "[Desc] TEXT  NULL," + "[Author] TEXT  NULL," + "[Tags] TEXT  NULL," + "[Thumbnail] TEXT  NULL," + "[UpdateTime] INTEGER DEFAULT '0' NOT NULL" + ")");
                    // The composite key of Id, ItemId and EpisodeId lets each combination of the
                    // three appear at most once.
                    db.execSQL("CREATE TABLE [VodPlayListHistory] (" + "[Id] INTEGER DEFAULT '0' NOT NULL," + "[ItemId] INTEGER DEFAULT '0' NOT NULL," + "[EpisodeId] INTEGER DEFAULT '0' NOT NULL," + "[PlayTime] INTEGER DEFAULT '0' NOT NULL," + "[Position] INTEGER DEFAULT '0' NOT NULL," + "[Duration] INTEGER DEFAULT '0' NOT NULL," + "PRIMARY KEY ([Id],[ItemId],[EpisodeId])" + ")");
                    db.execSQL("CREATE TABLE [VodPlayListFavorite] (" + "[Id] INTEGER PRIMARY KEY, " + "[FavoriteTime] INTEGER" + ")");
                }
                break;
            case 7:
                if ("main.db".equals(this.dbName)) {
                    db.execSQL("CREATE TABLE [UserMessage] (" + "[Id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," + "[Title] TEXT," + "[Desc] TEXT," + "[Date] INTEGER NOT NULL," + "[State] TEXT NOT NULL," + "[Behavior] TEXT" + ")");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs one statement on a new mreliplayer.db helper, with bound args when given, and closes
     * the helper afterwards. It returns false when there is no context, and otherwise whatever
     * execWithArgs or execSql reports.
     */
    public static boolean executeSql(String sql, Object[] args) {
        boolean rs = false;
        AppDatabase db = getInstance();
        if (db != null) {
            if (args != null) {
                rs = db.execWithArgs(sql, args);
            } else {
                rs = db.execSql(sql);
            }
            db.close();
        }
        return rs;
    }
}
