/*
 * Opens or creates the app's SQLite file at a fixed path and makes sure a CallHistory table
 * exists, with an autoincrement recId and text phone, amount and date columns, so other screens
 * can insert and read history through the static handle.
 */
package meb.mpt.etop;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

/**
 * Holds one shared static database handle; openDatabase() must run before any use of database,
 * and each call closes the previous handle and replaces it.
 */
public class DBManager {
	public static SQLiteDatabase database;

	private static String DB_PATH = "/data/data/meb.mpt.etop/databases/";

	public static void openDatabase() {
		if (database != null) {
			database.close();
		}
		database = SQLiteDatabase.openDatabase(
				"/data/data/meb.mpt.etop/ETopUp", null,
				SQLiteDatabase.CREATE_IF_NECESSARY);
		String tablename = "CallHistory";
		// Creation runs only when sqlite_master reports no CallHistory table, so reopening keeps
		// the stored rows.
		if (tableExists(database, tablename)) {
			System.out.println("Table Exist!");
		} else {
			createTable();
		}
	}

	private static void createTable() {
		database
				.beginTransaction();
		try {
			database.execSQL("create table CallHistory("
					+ "recId integer PRIMARY KEY autoincrement," + "phone text,"
					+ "amount text," + "date text" + ");");
			// Without this mark, endTransaction rolls the create back.
			database.setTransactionSuccessful();
		} catch (SQLException e) {
		} finally {
			database.endTransaction();
		}
	}

	private static boolean tableExists(SQLiteDatabase db, String tablename) {
		String mySql = " SELECT name FROM sqlite_master WHERE type='table'  AND name='"
				+ tablename + "'";
		Cursor cursor = database.rawQuery(mySql, null);
		int resultSize = cursor.getCount();
		cursor.close();

		// True when the sqlite_master query matched at least one row.
		return resultSize > 0;

	}

}
