/*
 * Keeps beacon ids in a one-column SQLite table and reads them back as a concatenated string. A
 * caller builds the store, calls open to get a writable database, then inserts, deletes or reads,
 * and calls close at the end. Every query method uses the database field that open sets, so open
 * must come first.
 */
package videostatus.Oldvideostatus;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BeaconStore {
    private static final String ID_COLUMN = "_id";

    private static final String TABLE_NAME = "beaconTable";
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "BeaconDatabase";

    private BeaconDbHelper dbHelper;

    private final Context context;

    private SQLiteDatabase database;

    private static class BeaconDbHelper extends SQLiteOpenHelper {
        BeaconDbHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The column has INTEGER affinity, so SQLite stores a numeric id string as an integer,
            // and getString returns it as text.
            String qry = "CREATE TABLE " + TABLE_NAME + " ("
                    + ID_COLUMN + " INTEGER NOT NULL);";            
            db.execSQL(qry);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            // An upgrade drops every stored id: the table is removed and rebuilt empty.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            onCreate(db);

        }
    }

    public BeaconStore(Context context) {
        this.context = context;
    }

    public BeaconStore open() {
        // Each open makes a new helper, so close releases only the helper from the latest open.
        dbHelper = new BeaconDbHelper(context);
        database = dbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        dbHelper.close();
    }

    public long insertBeacon(String beaconId) {
        ContentValues initialValues = new ContentValues();

        initialValues.put(ID_COLUMN, beaconId);

        // Returns the new row id, or -1 if the insert fails.
        return database.insert(TABLE_NAME, null, initialValues);
    }

    //---deletes a particular beacon---
    public boolean deleteBeacon(String beaconId) {

        String qry = ID_COLUMN + "=?";
        // True when at least one row matched; every row holding the id is removed, duplicates
        // included.
        return database.delete(TABLE_NAME, qry, new String[]{String.valueOf(beaconId)}) > 0;
    }


    /**
     * Appends the id of each matching row with no separator, so an id stored twice as "7" gives
     * "77", and an absent id gives an empty string.
     */
    public String findBeacon(String beaconId) {
        String qry = "Select * from " + TABLE_NAME + " where " + ID_COLUMN + " = ?";
        Cursor cursor = database.rawQuery(qry, new String[]{String.valueOf(beaconId)});
        StringBuilder builder = new StringBuilder();

        int iRow = cursor.getColumnIndex(ID_COLUMN);
        // On an empty cursor, moveToFirst leaves it past the end, so the loop body never runs.
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            builder.append(cursor.getString(iRow));
            cursor.moveToNext();
        }
        cursor.close();

        return builder.toString();
    }



    //---retrieves all the beacon ids---
    public String readAllBeacons() {
        // Rows come in unspecified order with no separator, so ids "3" and "12" may come back as
        // "312".
        String[] columns = new String[]{ID_COLUMN};
        Cursor c = database.query(TABLE_NAME, columns, null, null, null, null, null);
        StringBuilder builder = new StringBuilder();

        int iRow = c.getColumnIndex(ID_COLUMN);

        c.moveToFirst();
        while (!c.isAfterLast()) {
            builder.append(c.getString(iRow));
            c.moveToNext();
        }
        c.close();

        return builder.toString();
    }

}
