/*
 * Keeps equalizer presets in a SQLite table that the nested helper creates on first use, with one
 * integer column per bar and a name. Call open before any insert, delete or query, because db
 * stays null until then; close releases the database through the helper.
 */
package music.equalizer.bassbooster;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The saved presets, one row each: column 0 the row id, columns 1 to 10 the ten bar values,
 * column 11 the name.
 */
public class DBAdapter {
	private static final String DATABASE_NAME = "presets.db";
	private static final String TABLE = "presets";
	/**
	 * insertPreset writes the k-th bar value to COLUMNS[k + 1], so the bar columns must stay at
	 * indexes 1 to 10.
	 */
	private static final String[] COLUMNS = { "_id", "bar1", "bar2", "bar3",
			"bar4", "bar5", "bar6", "bar7", "bar8", "bar9", "bar10", "name" };

	private final DatabaseHelper helper;
	private SQLiteDatabase db;

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			StringBuilder sql = new StringBuilder("create table " + TABLE
					+ " (_id integer primary key autoincrement");
			// These are the same ten bar columns as in COLUMNS, and all are not null, so a row
			// that lacks a bar is refused.
			for (int k = 1; k <= 10; k++) {
				sql.append(", bar").append(k).append(" integer not null");
			}
			db.execSQL(sql.append(", name text not null)").toString());
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	public DBAdapter(Context context) {
		helper = new DatabaseHelper(context);
	}

	public DBAdapter open() {
		db = helper.getWritableDatabase();
		return this;
	}

	public void close() {
		helper.close();
	}

	/**
	 * Saves a preset: its name and the progress of the ten bars, in order.
	 */
	public long insertPreset(String name, int... bars) {
		ContentValues values = new ContentValues();
		for (int k = 0; k < bars.length; k++) {
			values.put(COLUMNS[k + 1], bars[k]);
		}
		values.put("name", name);
		// insert returns the new row id, or -1 when the row is refused, for example when fewer
		// than ten bars were given.
		return db.insert(TABLE, null, values);
	}

	public boolean deletePreset(long rowId) {
		// Returns true only when a row with that id was actually removed.
		return db.delete(TABLE, "_id = ?",
				new String[] { String.valueOf(rowId) }) > 0;
	}

	public Cursor getAllPresets() {
		return db.query(TABLE, COLUMNS, null, null, null, null, "_id");
	}

	/**
	 * The preset with that row id, the cursor already on its row.
	 */
	public Cursor getPreset(long rowId) {
		Cursor c = db.query(TABLE, COLUMNS, "_id = ?",
				new String[] { String.valueOf(rowId) }, null, null, null);
		// If no row has that id, the cursor is empty and moveToFirst leaves it on no row.
		c.moveToFirst();
		return c;
	}
}
