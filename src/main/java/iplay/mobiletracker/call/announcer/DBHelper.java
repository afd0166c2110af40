/*
 * Builds a SQLite database that maps a four-digit number series to its circle, operator and
 * service, and answers exact-match look-ups through a cursor. The database is filled once from a
 * fixed table.
 */
package iplay.mobiletracker.call.announcer;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds the mobile number series (the first four of a number's last ten digits) with the circle,
 * operator and service of each, for the offline look-up in ShowData.
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String[][] SeriesArray = {
            {"9810", "Delhi", "Airtel", "GSM"},
            {"9811", "Delhi", "Vodafone", "GSM"},
            {"9820", "Mumbai", "Vodafone", "GSM"},
            {"9825", "Gujarat", "Vodafone", "GSM"},
            {"9829", "Rajasthan", "Airtel", "GSM"},
            {"9830", "Kolkata", "Vodafone", "GSM"},
            {"9840", "Chennai", "Airtel", "GSM"},
            {"9845", "Karnataka", "Airtel", "GSM"},
            {"9849", "Andhra Pradesh", "Airtel", "GSM"},
            {"9437", "Orissa", "BSNL", "GSM"}};

    public DBHelper(Context context) {
        // The database is version 1 and onUpgrade does nothing, so edits to SeriesArray reach only
        // databases created afterwards, because onCreate runs only when the file is first made.
        super(context, "series.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE series (series TEXT PRIMARY KEY, state TEXT, provider TEXT, service TEXT)");
        for (String[] row : SeriesArray) {
            // Each row's four strings bind to the placeholders in column order. A repeated series
            // would break the primary key and make creation throw.
            db.execSQL("INSERT INTO series VALUES (?, ?, ?, ?)", row);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Because series is the primary key, the cursor holds zero or one row, and the caller must
     * close it. For example, "9820" yields Mumbai, Vodafone, GSM.
     */
    public Cursor getSeries(String series) {
        return getReadableDatabase().rawQuery(
                "SELECT state, provider, service FROM series WHERE series = ?", new String[]{series});
    }
}
