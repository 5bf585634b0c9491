/*
 * SQLite store of watched and downloaded videos, kept in two tables with the same columns: video
 * id, image URL in the title column, and video URL. The save methods insert or update by video id.
 * The getters return rows with the latest insert first, and they place empty ModelVideo entries at
 * an interval read from preferences. onCreate and onUpgrade define the schema, which also has a
 * third table, fav_video. The first instance opens the database and puts the handle in a static
 * field that every later instance uses.
 */
package videostatus.Oldvideostatus;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import videostatus.Oldvideostatus.model.ModelVideo;

public class VideoDatabaseHelper extends SQLiteOpenHelper {
    // Database Version
    private static final int DATABASE_VERSION = 3;

    // Database Name
    private static final String DB_NAME = "videos";

    /**
     * Shared by all instances and set only once; nothing in this class closes it.
     */
    private static SQLiteDatabase database;
    /**
     * Read for every row that getWatched or getDownloaded returns, to find the placeholder
     * interval.
     */
    private PrefsHelper prefs;
    //watched video table
    private static final String TABLE_WATCHED = "watched_video";
    private static final String COL_VIDEO_ID = "video_id";
    private static final String COL_VIDEO_TITLE = "video_title";
    private static final String COL_VIDEO_URL = "video_url";


    //download video table
    private static final String TABLE_DOWNLOAD = "download_video";
     /**
      * Opening the database here runs onCreate or onUpgrade on first use. getReadableDatabase
      * normally returns a writable handle, which the save and delete methods rely on.
      */
     public VideoDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DATABASE_VERSION);
        if (database == null)
            database = getReadableDatabase();

        prefs = new PrefsHelper(context);
    }

    //--------------------------
    //  Table watched_video
    //--------------------------
    public void saveWatched(ModelVideo video) {
        // Looks up the video id first, then inserts when no row has it or updates every row that
        // has it, so saving one video twice keeps one row.
        ContentValues values = new ContentValues();
        values.put(COL_VIDEO_ID, video.getId());
        // The title column holds the image URL, and getWatched reads it back into imgurl.
        values.put(COL_VIDEO_TITLE, video.getImgurl());
        values.put(COL_VIDEO_URL, video.getVideoUrl());

        String selectQuery = "SELECT * FROM " + TABLE_WATCHED + " WHERE " + COL_VIDEO_ID + "=?";

        Cursor c = database.rawQuery(selectQuery, new String[]{String.valueOf(video.getId())});
        try {
            if (c == null || c.getCount() <= 0) {
                database.insertWithOnConflict(TABLE_WATCHED, null, values, SQLiteDatabase.CONFLICT_IGNORE);
            } else {
                database.updateWithOnConflict(TABLE_WATCHED, values, COL_VIDEO_ID + " = ?", new String[]{video.getId()}, SQLiteDatabase.CONFLICT_IGNORE);
            }
        } finally {
            if (c != null) c.close();
        }
    }

    /**
     * Deletes every row with this video id; an id with no rows changes nothing.
     */
    public void deleteWatched(String id) {
        database.delete(TABLE_WATCHED, COL_VIDEO_ID + " = ?",
                new String[]{id});

    }


    //to get all watched videos
    public ArrayList<ModelVideo> getWatched() {
        ArrayList<ModelVideo> videos = new ArrayList<>();

        // id is the autoincrement key, so descending order puts the most recent insert first. An
        // update keeps the row where it was.
        String selectQuery = "SELECT  * FROM " + TABLE_WATCHED + " ORDER BY id DESC";
        Cursor cursor = database.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                String id = cursor.getString(cursor.getColumnIndex(COL_VIDEO_ID));
                String title = cursor.getString(cursor.getColumnIndex(COL_VIDEO_TITLE));
                String url = cursor.getString(cursor.getColumnIndex(COL_VIDEO_URL));

                // A row with an empty video id is left out and adds no placeholder.
                if (!id.equals("")) {

                    ModelVideo video = new ModelVideo();
                    video.setId(id);
                    video.setImgurl(title);
                    video.setVideoUrl(url);
                    videos.add(video);

                    // When the threshold preference holds a number n (it must parse as an int), an
                    // empty ModelVideo is added after a real item whenever the size plus one is a
                    // multiple of n. With n = 4, the third real item brings the size to 3, and 3 +
                    // 1 = 4, so a placeholder becomes entry 4. The next one becomes entry 8, so
                    // every nth entry is a placeholder. A value of 0 adds none.
                    if (!prefs.getString(prefs.adsThreshold, "").equals("")) {
                        int interval = Integer.parseInt(prefs.getString(prefs.adsThreshold, ""));
                        if (interval != 0 && ((videos.size() + 1) % interval) == 0) {
                            videos.add(new ModelVideo());
                        }
                    }
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return videos;
    }


    //--------------------------
    //  Table download_video
    //--------------------------
    public void saveDownloaded(ModelVideo video) {
        // Same look-up-then-insert-or-update steps as saveWatched, applied to the download table.
        ContentValues values = new ContentValues();
        values.put(COL_VIDEO_ID, video.getId());
        values.put(COL_VIDEO_TITLE, video.getImgurl());
        values.put(COL_VIDEO_URL, video.getVideoUrl());


        String selectQuery = "SELECT * FROM " + TABLE_DOWNLOAD + " WHERE " + COL_VIDEO_ID + "=?";
        Cursor c = database.rawQuery(selectQuery, new String[]{String.valueOf(video.getId())});

        try {
            if (c == null || c.getCount() <= 0)
                database.insertWithOnConflict(TABLE_DOWNLOAD, null, values, SQLiteDatabase.CONFLICT_IGNORE);
            else
                database.updateWithOnConflict(TABLE_DOWNLOAD, values, COL_VIDEO_ID + " = ?", new String[]{video.getId()}, SQLiteDatabase.CONFLICT_IGNORE);
        } finally {
            if (c != null) c.close();
        }
    }

    /**
     * Deletes every download row with this video id.
     */
    public void deleteDownloaded(String id) {
        database.delete(TABLE_DOWNLOAD, COL_VIDEO_ID + " = ?",
                new String[]{id});

    }

    public ArrayList<ModelVideo> getDownloaded() {
        ArrayList<ModelVideo> videos = new ArrayList<>();

        // Same ordering, empty-id skip and placeholder interval as getWatched.
        String selectQuery = "SELECT  * FROM " + TABLE_DOWNLOAD + " ORDER BY id DESC";
        Cursor cursor = database.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                String id = cursor.getString(cursor.getColumnIndex(COL_VIDEO_ID));
                String title = cursor.getString(cursor.getColumnIndex(COL_VIDEO_TITLE));
                String url = cursor.getString(cursor.getColumnIndex(COL_VIDEO_URL));

                if (!id.equals("")) {
                    ModelVideo video = new ModelVideo();
                    video.setId(id);
                    video.setImgurl(title);
                    video.setVideoUrl(url);
                    videos.add(video);

                    if (!prefs.getString(prefs.adsThreshold, "").equals("")) {
                        int interval = Integer.parseInt(prefs.getString(prefs.adsThreshold, ""));
                        if (interval != 0 && ((videos.size() + 1) % interval) == 0) {
                            videos.add(new ModelVideo());
                        }
                    }
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return videos;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // download_video and watched_video share the same columns. The INTEGER affinity of
        // video_id makes SQLite store numeric id strings as integers, and both the string-bound
        // lookups and getString still match and return them.
        String createDownloadTable = "CREATE TABLE IF NOT EXISTS download_video (id INTEGER PRIMARY KEY AUTOINCREMENT , video_id INTEGER , video_title TEXT, video_url TEXT)";
        db.execSQL(createDownloadTable);

        String createFavoriteTable = "CREATE TABLE IF NOT EXISTS  fav_video (id INTEGER PRIMARY KEY AUTOINCREMENT , " +
                "video_id INTEGER , "
                + "video_title TEXT , "
                + "thumb_image TEXT , "
                + "video_path TEXT , "
                + "video_duration TEXT ,"
                + "video_view TEXT ,"
                + "video_cat_name TEXT ,"
                + "video_likes TEXT)";

        db.execSQL(createFavoriteTable);
        String createWatchedTable = "CREATE TABLE IF NOT EXISTS  " + TABLE_WATCHED + " (id INTEGER PRIMARY KEY AUTOINCREMENT , " +
                COL_VIDEO_ID + " INTEGER , "
                + COL_VIDEO_TITLE + " TEXT , "
                + COL_VIDEO_URL + " TEXT)";

        db.execSQL(createWatchedTable);
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Adds video_cat_name and video_likes to all three tables, each only where the table
        // lacks it: onCreate already gives these columns to fav_video, and a table upgraded once
        // has them. The reads and writes in this class use none of them.
        if (newVersion > oldVersion) {
            // Each check comes before its ALTER, since SQLite fails ADD COLUMN for a name the
            // table already has.
            if (!hasColumn(db, TABLE_DOWNLOAD, "video_cat_name"))
                db.execSQL("ALTER TABLE " + TABLE_DOWNLOAD +
                        " ADD COLUMN video_cat_name TEXT");
            if (!hasColumn(db, TABLE_DOWNLOAD, "video_likes"))
                db.execSQL("ALTER TABLE " + TABLE_DOWNLOAD +
                        " ADD COLUMN video_likes TEXT");

            if (!hasColumn(db, "fav_video", "video_cat_name"))
                db.execSQL("ALTER TABLE fav_video" +
                        " ADD COLUMN video_cat_name TEXT");
            if (!hasColumn(db, "fav_video", "video_likes"))
                db.execSQL("ALTER TABLE fav_video" +
                        " ADD COLUMN video_likes TEXT");

            if (!hasColumn(db, TABLE_WATCHED, "video_cat_name"))
                db.execSQL("ALTER TABLE " + TABLE_WATCHED +
                        " ADD COLUMN video_cat_name TEXT");
            if (!hasColumn(db, TABLE_WATCHED, "video_likes"))
                db.execSQL("ALTER TABLE " + TABLE_WATCHED +
                        " ADD COLUMN video_likes TEXT");
        }
    }

    private static boolean hasColumn(SQLiteDatabase db, String table, String column) {
        // Limit "0" returns no rows, yet the cursor still carries all the table's column names.
        // getColumnIndex gives -1 for a name that is absent.
        Cursor cursor = db.query(table, null, null, null, null, null, null, "0");
        try {
            return cursor.getColumnIndex(column) != -1;
        } finally {
            cursor.close();
        }
    }
}
