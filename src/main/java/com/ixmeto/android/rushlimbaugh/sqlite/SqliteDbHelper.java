/*
 * Keeps a SQLite database of three tables: favourites keyed by uid and type, playback progress and
 * position keyed by guid, and audio download records keyed by guid and dmid with a local path and
 * a percent progress. The nested SQLiteOpenHelper creates the tables and, when the version rises,
 * adds any that are missing. Instance query and write methods use the db field, which stays null
 * until open() assigns it, so callers open first and close when done. Methods return either a live
 * Cursor that the caller must close, or values read from a cursor that they close themselves.
 */
package com.ixmeto.android.rushlimbaugh.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixmeto.android.rushlimbaugh.model.downloadaudiocontent.DownloadAudioModel;

import java.sql.SQLException;
import java.util.ArrayList;

public class SqliteDbHelper {

    private Context context;
    private SQLiteDatabase db;
    private DatabaseHelper DBHelper;
    static final String DATABASE_NAME = "RushDB";
    /**
     * Raising this number makes SQLiteOpenHelper run onUpgrade on an existing database file.
     * onCreate runs only when no file exists yet.
     */
    static final int DATABASE_VERSION = 4;
    public static final String KEY_ROWID = "_id";
    /**
     * Every favourite and history method below reads or writes this one table.
     */
    private static final String DATABASE_TABLE_HISTORY_LIST = "favorite_table";
    public static final String KEY_UID = "uid";
    public static final String KEY_DATA = "data";
    public static final String KEY_TYPE = "type";
    private static final String DATABASE_TABLE_PLAY_PROGRESS = "play_progress_table";
    public static final String KEY_GUID = "guid";
    public static final String KEY_PROGRESS = "progress";
    /**
     * Stored as text: insertUpdatePlayProgress writes a long as its decimal string, and
     * getParticularPodacstPosition returns that string unparsed.
     */
    private static final String POSITION = "position";
    private static final String DATABASE_TABLE_DOWNLOAD_AUDIO_CONTENT = "database_table_download_audio_content";
    public static final String KEY_DMID = "dmid";
    public static final String KEY_DOWNLOAD_LOCAL_PATH = "download_local_path";


    /**
     * Every column except _id is not null, so an insert with a null value fails instead of storing
     * it.
     */
    static final String DATABASE_CREATE_HISTORY_LIST = "create table "
            + DATABASE_TABLE_HISTORY_LIST + " (" + KEY_ROWID + " integer primary key autoincrement, "
            + KEY_UID + " integer not null, "
            + KEY_DATA + " text not null, "
            + KEY_TYPE + " integer not null"
            + ");";

    /**
     * guid has no unique constraint here, so one row per guid is kept only because
     * insertUpdatePlayProgress updates an existing row instead of inserting.
     */
    static final String DATABASE_CREATE_PLAY_PROGRESS = "create table "
            + DATABASE_TABLE_PLAY_PROGRESS + " (" + KEY_ROWID + " integer primary key autoincrement, "
            + KEY_GUID + " text not null, "
            + KEY_DATA + " text not null, "
            + KEY_PROGRESS + " integer not null, "
            + POSITION + " text not null"
            + ");";

    /**
     * The progress column holds a percent. The complete and incomplete lists below treat exactly
     * 100 as finished and anything below 100 as unfinished.
     */
    static final String DATABASE_CREATE_DOWNLOAD_AUDIO_CONTENT = "create table "
            + DATABASE_TABLE_DOWNLOAD_AUDIO_CONTENT + " (" + KEY_ROWID + " integer primary key autoincrement, "
            + KEY_GUID + " text not null, "
            + KEY_DATA + " text not null, "
            + KEY_DMID + " integer not null, "
            + KEY_DOWNLOAD_LOCAL_PATH + " text not null, "
            + KEY_PROGRESS + " integer not null"
            + ");";


    /**
     * No database is opened here; getting the database waits for open().
     */
    public SqliteDbHelper(Context context) {
        this.context = context;
        DBHelper = new DatabaseHelper(context);
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(DATABASE_CREATE_HISTORY_LIST);
            db.execSQL(DATABASE_CREATE_PLAY_PROGRESS);
            db.execSQL(DATABASE_CREATE_DOWNLOAD_AUDIO_CONTENT);
        }

        /**
         * The version numbers are ignored. Each table is looked up by name, so an upgrade from any
         * older version ends with both tables, and existing rows are kept because nothing is
         * dropped. The favourite table is not checked here.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion,
                              int newVersion) {
            /* Create the tables added in later versions if they are missing */
            if (!checkForTableExists(db, DATABASE_TABLE_PLAY_PROGRESS)) {
                db.execSQL(DATABASE_CREATE_PLAY_PROGRESS);
            }
            if (!checkForTableExists(db, DATABASE_TABLE_DOWNLOAD_AUDIO_CONTENT)) {
                db.execSQL(DATABASE_CREATE_DOWNLOAD_AUDIO_CONTENT);
            }

        }
    }

    /**
     * Counts the rows in sqlite_master for a table of that name, with the name bound as a
     * parameter. It is static and takes the database explicitly so that onUpgrade can call it
     * before open() has set the db field.
     */
    public static boolean checkForTableExists(SQLiteDatabase db, String tableName) {
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?", new String[]{tableName});
        if (cursor.getCount() > 0) {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    public SqliteDbHelper open() throws SQLException {
        // This may create or upgrade the file, running onCreate or onUpgrade first. Returning this
        // lets a caller write new SqliteDbHelper(context).open() in one expression.
        db = DBHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        // The db field is not cleared, so call open() again before any further query.
        DBHelper.close();
    }

    /**
     * There is no duplicate check, so the same uid and type can be stored twice. The result is the
     * new row id, or -1 if the insert failed.
     */
    public long insertFavoriteEntry(FavoriteModel favoriteModel) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_UID, favoriteModel.getUid());
        initialValues.put(KEY_DATA, favoriteModel.getData());
        initialValues.put(KEY_TYPE, favoriteModel.getType());
        return db.insert(DATABASE_TABLE_HISTORY_LIST, null, initialValues);
    }

    public int deleteFavoriteEntry(int rowId) {
        // Returns the number of rows removed: 0 if no row has that id.
        return db.delete(DATABASE_TABLE_HISTORY_LIST, KEY_ROWID + "=?", new String[]{String.valueOf(rowId)});
    }

    /**
     * Removes every row that matches both uid and type, so duplicates left by insertFavoriteEntry
     * go together.
     */
    public int deleteParticularFavoriteEntryByUIdAndType(int uId, int type) {
        return db.delete(DATABASE_TABLE_HISTORY_LIST, KEY_UID + "=?" + " AND " + KEY_TYPE + "=?",
                new String[]{String.valueOf(uId), String.valueOf(type)});
    }

    /**
     * Sorting by the autoincrement _id in descending order lists the newest entries first.
     */
    public Cursor getAllHistory() {
        return db.query(DATABASE_TABLE_HISTORY_LIST, new String[]{KEY_ROWID,
                KEY_UID
                , KEY_DATA
                , KEY_TYPE
        }, null, null, null, null, KEY_ROWID + " DESC");
    }

    /**
     * Callers can test getCount() on the returned cursor to learn whether the favourite exists.
     * They must close the cursor.
     */
    public Cursor getParticularFavoriteEntryByUIdAndType(int uId, int type) {
        return db.query(DATABASE_TABLE_HISTORY_LIST, new String[]{KEY_ROWID,
                KEY_UID
                , KEY_DATA
                , KEY_TYPE
        }, KEY_UID + "=?" + " AND " + KEY_TYPE + "=?", new String[]{String.valueOf(uId), String.valueOf(type)},
                null, null, null, null);
    }

    /**
     * Walks every row for the guid and keeps the last value read. With no row it returns 0, so
     * "never played" and "0 percent" look the same.
     */
    public int getParticularPodacstProgress(String guId) {
        int progress = 0;
        Cursor cursor = db.query(DATABASE_TABLE_PLAY_PROGRESS, new String[]{KEY_ROWID,
                KEY_GUID
                , KEY_DATA
                , KEY_PROGRESS
        }, KEY_GUID + "=?", new String[]{String.valueOf(guId)}, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                progress = cursor.getInt(cursor.getColumnIndex(KEY_PROGRESS));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return progress;
    }

    /**
     * Returns "" when the guid has no row; otherwise it returns the stored text, such as "93000"
     * for a position of 93000 written by insertUpdatePlayProgress.
     */
    public String getParticularPodacstPosition(String guId) {
        String position = "";
        Cursor cursor = db.query(DATABASE_TABLE_PLAY_PROGRESS, new String[]{KEY_ROWID,
                KEY_GUID
                , KEY_DATA
                , KEY_PROGRESS
                , POSITION
        }, KEY_GUID + "=?", new String[]{String.valueOf(guId)}, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                position = cursor.getString(cursor.getColumnIndex(POSITION));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return position;
    }

    /**
     * True when at least one progress row has this guid. This is the test that makes
     * insertUpdatePlayProgress an update-or-insert.
     */
    private boolean checkRowExits(String guId) {
        Cursor cursor = db.query(DATABASE_TABLE_PLAY_PROGRESS, new String[]{KEY_ROWID,
                KEY_GUID
                , KEY_DATA
                , KEY_PROGRESS
                , POSITION
        }, KEY_GUID + "=?", new String[]{String.valueOf(guId)}, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.close();
            return true;
        }
        cursor.close();

        return false;
    }

    /**
     * The return value means two things. On the first call for a guid it is the new row id, for
     * example 5. On later calls it is the number of rows updated, normally 1.
     */
    public long insertUpdatePlayProgress(String guId, String data, int progress, long position) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_GUID, guId);
        initialValues.put(KEY_DATA, data);
        initialValues.put(KEY_PROGRESS, progress);
        initialValues.put(POSITION, position + "");
        /* Insert if not exits otherwise update(override) */
        if (checkRowExits(guId)) {
            return db.update(DATABASE_TABLE_PLAY_PROGRESS, initialValues, KEY_GUID + "=?", new String[]{String.valueOf(guId)});
        } else {
            return db.insert(DATABASE_TABLE_PLAY_PROGRESS, null, initialValues);
        }
    }

    /**
     * Adds a row even when the guid is already stored. insertOrUpdateDownloadAudioContent keeps
     * one row per guid instead.
     */
    public long insertDownloadAudioContent(DownloadAudioModel downloadAudioModel) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_GUID, downloadAudioModel.getGuId());
        initialValues.put(KEY_DATA, downloadAudioModel.getData());
        initialValues.put(KEY_DMID, downloadAudioModel.getDmId());
        initialValues.put(KEY_DOWNLOAD_LOCAL_PATH, downloadAudioModel.getDownloadLocalPath());
        initialValues.put(KEY_PROGRESS, downloadAudioModel.getDownloadProgress());
        return db.insert(DATABASE_TABLE_DOWNLOAD_AUDIO_CONTENT, null, initialValues);
    }

    /**
     * Newest downloads come first because _id grows with each insert. The caller owns the cursor.
     */
    public Cursor getAllDownloadAudioContent() {
        return db.query(DATABASE_TABLE_DOWNLOAD_AUDIO_CONTENT, new String[]{KEY_ROWID,
                KEY_GUID
                , KEY_DATA
                , KEY_DMID
                , KEY_DOWNLOAD_LOCAL_PATH
                , KEY_PROGRESS
        }, null, null, null, null, KEY_ROWID + " DESC");
    }

    public Cursor getParticularDownloadAudioContentByRowId(int rowId) {
        return db.query(DATABASE_TABLE_DOWNLOAD_AUDIO_CONTENT, new String[]{KEY_ROWID,
                KEY_GUID
                , KEY_DATA
                , KEY_DMID
                , KEY_DOWNLOAD_LOCAL_PATH
                , KEY_PROGRESS
        }, KEY_ROWID + "=?", new String[]{String.valueOf(rowId)}, null, null, null, null);
    }

    /**
     * Matches rows only when both guid and dmid agree. guid is bound as given, without
     * String.valueOf.
     */
    public Cursor getParticularDownloadAudioContentByUIdAndDmId(String guId, int dmId) {
        return db.query(DATABASE_TABLE_DOWNLOAD_AUDIO_CONTENT, new String[]{KEY_ROWID,
                KEY_GUID
                , KEY_DATA
                , KEY_DMID
                , KEY_DOWNLOAD_LOCAL_PATH
                , KEY_PROGRESS
        }, KEY_GUID + "=?" + " AND " + KEY_DMID + "=?", new String[]{guId, String.valueOf(dmId)}, null, null, null, null);
    }

    /**
     * As with play progress, the last matching row wins, and 0 is returned when no download row
     * exists for the guid.
     */
    public int getParticularDownloadPodacstContentProgress(String guId) {
        int progress = 0;
        Cursor cursor = db.query(DATABASE_TABLE_DOWNLOAD_AUDIO_CONTENT, new String[]{KEY_ROWID,
                KEY_GUID
                , KEY_DATA
                , KEY_DMID
                , KEY_DOWNLOAD_LOCAL_PATH
                , KEY_PROGRESS
        }, KEY_GUID + "=?", new String[]{guId}, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                progress = cursor.getInt(cursor.getColumnIndex(KEY_PROGRESS));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return progress;
    }

    /**
     * Each delete method returns the number of rows removed, which is 0 when nothing matched.
     */
    public int deleteDownloadAudioContentEntryByRowId(int rowId) {
        return db.delete(DATABASE_TABLE_DOWNLOAD_AUDIO_CONTENT, KEY_ROWID + "=?", new String[]{String.valueOf(rowId)});
    }

    public int deleteDownloadAudioContentByUId(String guId) {
        // Removes every download row with this guid, whatever its dmid.
        return db.delete(DATABASE_TABLE_DOWNLOAD_AUDIO_CONTENT, KEY_GUID + "=?", new String[]{String.valueOf(guId)});
    }

    public int deleteDownloadAudioContentByDMId(int dmId) {
        return db.delete(DATABASE_TABLE_DOWNLOAD_AUDIO_CONTENT, KEY_DMID + "=?", new String[]{String.valueOf(dmId)});
    }

    public int deleteDownloadAudioContentByUIdAndDMId(String guId, int dmId) {
        return db.delete(DATABASE_TABLE_DOWNLOAD_AUDIO_CONTENT, KEY_GUID + "=?" + " AND " + KEY_DMID + "=?",
                new String[]{guId, String.valueOf(dmId)});
    }

    /**
     * All five columns are overwritten, including guid and dmid, so an update can give a row new
     * keys. A model with a null field makes the update fail on the not-null constraint.
     */
    public int updateDownloadAudioContentByRowId(DownloadAudioModel downloadAudioModel, int rowId) {
        ContentValues args = new ContentValues();
        args.put(KEY_GUID, downloadAudioModel.getGuId());
        args.put(KEY_DATA, downloadAudioModel.getData());
        args.put(KEY_DMID, downloadAudioModel.getDmId());
        args.put(KEY_DOWNLOAD_LOCAL_PATH, downloadAudioModel.getDownloadLocalPath());
        args.put(KEY_PROGRESS, downloadAudioModel.getDownloadProgress());
        return db.update(DATABASE_TABLE_DOWNLOAD_AUDIO_CONTENT, args, KEY_ROWID + "=?", new String[]{String.valueOf(rowId)});
    }

    public int updateDownloadAudioContentByUId(DownloadAudioModel downloadAudioModel, String gUId) {
        ContentValues args = new ContentValues();
        args.put(KEY_GUID, downloadAudioModel.getGuId());
        args.put(KEY_DATA, downloadAudioModel.getData());
        args.put(KEY_DMID, downloadAudioModel.getDmId());
        args.put(KEY_DOWNLOAD_LOCAL_PATH, downloadAudioModel.getDownloadLocalPath());
        args.put(KEY_PROGRESS, downloadAudioModel.getDownloadProgress());
        // Updates every row with this guid. The new guid comes from the model, so the row may no
        // longer match gUId afterwards.
        return db.update(DATABASE_TABLE_DOWNLOAD_AUDIO_CONTENT, args, KEY_GUID + "=?", new String[]{gUId});
    }

    public int updateDownloadAudioContentByDmId(DownloadAudioModel downloadAudioModel, int dmId) {
        ContentValues args = new ContentValues();
        args.put(KEY_GUID, downloadAudioModel.getGuId());
        args.put(KEY_DATA, downloadAudioModel.getData());
        args.put(KEY_DMID, downloadAudioModel.getDmId());
        args.put(KEY_DOWNLOAD_LOCAL_PATH, downloadAudioModel.getDownloadLocalPath());
        args.put(KEY_PROGRESS, downloadAudioModel.getDownloadProgress());
        // Updates every row whose dmid matches, which can be more than one if several guids share
        // a dmid.
        return db.update(DATABASE_TABLE_DOWNLOAD_AUDIO_CONTENT, args, KEY_DMID + "=?", new String[]{String.valueOf(dmId)});
    }

    public int updateDownloadAudioContentByUIdAndDmId(DownloadAudioModel downloadAudioModel, String guId, int dmId) {
        ContentValues args = new ContentValues();
        args.put(KEY_GUID, downloadAudioModel.getGuId());
        args.put(KEY_DATA, downloadAudioModel.getData());
        args.put(KEY_DMID, downloadAudioModel.getDmId());
        args.put(KEY_DOWNLOAD_LOCAL_PATH, downloadAudioModel.getDownloadLocalPath());
        args.put(KEY_PROGRESS, downloadAudioModel.getDownloadProgress());
        return db.update(DATABASE_TABLE_DOWNLOAD_AUDIO_CONTENT, args, KEY_GUID + "=?" + " AND " + KEY_DMID + "=?", new String[]{guId, String.valueOf(dmId)});
    }

    /**
     * key is pasted into the SQL as a column name and only value is bound, so callers pass a
     * column constant such as KEY_GUID. Any matching row makes the result true.
     */
    public boolean checkExitsDownloadAudioContentByParticularId(String key, String value) {
        Cursor cursor = db.query(DATABASE_TABLE_DOWNLOAD_AUDIO_CONTENT, new String[]{KEY_ROWID,
                KEY_GUID
                , KEY_DATA
                , KEY_DMID
                , KEY_DOWNLOAD_LOCAL_PATH
                , KEY_PROGRESS
        }, key + "=?", new String[]{value}, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.close();
            return true;
        }
        cursor.close();

        return false;
    }

    /**
     * The same existence test as the public one, but it requires guid and dmid to match together.
     */
    private boolean checkExitsDownloadAudioContentByUIdAndDmId(String guId, int dmId) {
        Cursor cursor = db.query(DATABASE_TABLE_DOWNLOAD_AUDIO_CONTENT, new String[]{KEY_ROWID,
                KEY_GUID
                , KEY_DATA
                , KEY_DMID
                , KEY_DOWNLOAD_LOCAL_PATH
                , KEY_PROGRESS
        }, KEY_GUID + "=?" + " AND " + KEY_DMID + "=?", new String[]{guId, String.valueOf(dmId)}, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.close();
            return true;
        }
        cursor.close();

        return false;
    }

    /**
     * Returns rows below 100 percent, including those still at 0, in whatever order SQLite gives
     * because there is no ORDER BY. The model is built from the cursor twice for each kept row.
     */
    public ArrayList<DownloadAudioModel> getAllIncompleteDownloadAudioContent() {
        ArrayList<DownloadAudioModel> downloadAudioModelArrayList = new ArrayList<>();
        Cursor cursor = db.query(DATABASE_TABLE_DOWNLOAD_AUDIO_CONTENT, new String[]{KEY_ROWID,
                KEY_GUID
                , KEY_DATA
                , KEY_DMID
                , KEY_DOWNLOAD_LOCAL_PATH
                , KEY_PROGRESS
        }, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                if (DownloadAudioModel.getDownloadFromCursor(cursor).getDownloadProgress() < 100) {
                    downloadAudioModelArrayList.add(DownloadAudioModel.getDownloadFromCursor(cursor));
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return downloadAudioModelArrayList;
    }

    /**
     * Only a value of exactly 100 counts as complete, and the newest come first. A stored value
     * above 100 appears in neither this list nor the incomplete one.
     */
    public ArrayList<DownloadAudioModel> getAllCompleteDownloadAudioContent() {
        ArrayList<DownloadAudioModel> downloadAudioModelArrayList = new ArrayList<>();
        Cursor cursor = db.query(DATABASE_TABLE_DOWNLOAD_AUDIO_CONTENT, new String[]{KEY_ROWID,
                KEY_GUID
                , KEY_DATA
                , KEY_DMID
                , KEY_DOWNLOAD_LOCAL_PATH
                , KEY_PROGRESS
        }, null, null, null, null, KEY_ROWID + " DESC");
        if (cursor.moveToFirst()) {
            do {
                if (DownloadAudioModel.getDownloadFromCursor(cursor).getDownloadProgress() == 100) {
                    downloadAudioModelArrayList.add(DownloadAudioModel.getDownloadFromCursor(cursor));
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return downloadAudioModelArrayList;
    }

    /**
     * Keeps rows strictly between 0 and 100. For example, 0 is left out as not started, 45 is
     * kept, and 100 is left out as finished.
     */
    public ArrayList<DownloadAudioModel> getAllIncompleteWithStartDownloadAudioContent() {
        ArrayList<DownloadAudioModel> downloadAudioModelArrayList = new ArrayList<>();
        Cursor cursor = db.query(DATABASE_TABLE_DOWNLOAD_AUDIO_CONTENT, new String[]{KEY_ROWID,
                KEY_GUID
                , KEY_DATA
                , KEY_DMID
                , KEY_DOWNLOAD_LOCAL_PATH
                , KEY_PROGRESS
        }, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                DownloadAudioModel downloadAudioModel = DownloadAudioModel.getDownloadFromCursor(cursor);
                if (downloadAudioModel.getDownloadProgress() < 100 && downloadAudioModel.getDownloadProgress() > 0) {
                    downloadAudioModelArrayList.add(DownloadAudioModel.getDownloadFromCursor(cursor));
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return downloadAudioModelArrayList;
    }

    /**
     * Matches on guid alone, so dmid plays no part in choosing between update and insert, and an
     * update rewrites every row with that guid. As in insertUpdatePlayProgress, the result is a
     * row id after an insert and a row count after an update.
     */
    public long insertOrUpdateDownloadAudioContent(DownloadAudioModel downloadAudioModel) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_GUID, downloadAudioModel.getGuId());
        initialValues.put(KEY_DATA, downloadAudioModel.getData());
        initialValues.put(KEY_DMID, downloadAudioModel.getDmId());
        initialValues.put(KEY_DOWNLOAD_LOCAL_PATH, downloadAudioModel.getDownloadLocalPath());
        initialValues.put(KEY_PROGRESS, downloadAudioModel.getDownloadProgress());
        /* Insert if not exits otherwise update(override) */
        if (checkExitsDownloadAudioContentByParticularId(KEY_GUID, downloadAudioModel.getGuId())) {
            return db.update(DATABASE_TABLE_DOWNLOAD_AUDIO_CONTENT, initialValues, KEY_GUID + "=?", new String[]{downloadAudioModel.getGuId()});
        } else {
            return db.insert(DATABASE_TABLE_DOWNLOAD_AUDIO_CONTENT, null, initialValues);
        }
    }

    /**
     * Returns the first row for the guid as a model, or null when none exists. Callers must check
     * for null.
     */
    public DownloadAudioModel getParticularDownloadAudioContentByUId(String guId) {
        DownloadAudioModel downloadAudioModel = null;
        Cursor cursor = db.query(DATABASE_TABLE_DOWNLOAD_AUDIO_CONTENT, new String[]{KEY_ROWID,
                KEY_GUID
                , KEY_DATA
                , KEY_DMID
                , KEY_DOWNLOAD_LOCAL_PATH
                , KEY_PROGRESS
        }, KEY_GUID + "=?", new String[]{guId}, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            downloadAudioModel = DownloadAudioModel.getDownloadFromCursor(cursor);
        }
        cursor.close();
        return downloadAudioModel;
    }

    /**
     * The same lookup by dmid. When several rows share the dmid, the first one the query returns
     * is used.
     */
    public DownloadAudioModel getParticularDownloadAudioContentByDmId(int dmId) {
        DownloadAudioModel downloadAudioModel = null;
        Cursor cursor = db.query(DATABASE_TABLE_DOWNLOAD_AUDIO_CONTENT, new String[]{KEY_ROWID,
                KEY_GUID
                , KEY_DATA
                , KEY_DMID
                , KEY_DOWNLOAD_LOCAL_PATH
                , KEY_PROGRESS
        }, KEY_DMID + "=?", new String[]{String.valueOf(dmId)}, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            downloadAudioModel = DownloadAudioModel.getDownloadFromCursor(cursor);
        }
        cursor.close();
        return downloadAudioModel;
    }
}
