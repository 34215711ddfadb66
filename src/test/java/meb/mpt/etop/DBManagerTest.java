/*
 * Checks, under Robolectric, that opening the database a second time neither adds a second
 * CallHistory table nor loses a row written after the first open.
 */
package meb.mpt.etop;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {

	@Before
	public void install() {
		// Start.install deletes the ETopUp file in the app's data folder, so each test begins with
		// no database on disk.
		Start.install();
	}

	@Test
	public void reopeningKeepsTheOneTableAndItsRows() {
		DBManager.openDatabase();
		ContentValues values = new ContentValues();
		values.put("phone", "09123456");
		DBManager.database.insert("CallHistory", null, values);

		DBManager.openDatabase();
		// sqlite_master holds one row per table, so a count of 1 shows that the second open made
		// no duplicate table.
		assertEquals(1, DatabaseUtils.queryNumEntries(DBManager.database, "sqlite_master",
				"type = 'table' AND name = 'CallHistory'"));
		assertEquals(1, DatabaseUtils.queryNumEntries(DBManager.database, "CallHistory"));
	}
}
